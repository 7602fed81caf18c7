package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.weltetia.app.reader.res.R;

/**
 * The "now playing" mark of an audio chapter row: three bars that rise and fall while the status
 * is PLAYING and stand still at a low height when it is STOP.
 */
public class AudioLineView extends View {

    public enum Status {
        PLAYING, STOP
    }

    private static final int BAR_COUNT = 3;
    private static final long PERIOD_MS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Status status = Status.STOP;

    public AudioLineView(Context context) {
        this(context, null);
    }

    public AudioLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.res_audio_line_color));
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public Status getStatus() {
        return status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float barWidth = width / (BAR_COUNT * 2f - 1);
        float bottom = getPaddingTop() + height;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < BAR_COUNT; i++) {
            float level;
            if (status == Status.PLAYING) {
                // Each bar runs the same wave a third of a period after the one before it.
                double phase = 2 * Math.PI * ((now % PERIOD_MS) / (double) PERIOD_MS + i / (double) BAR_COUNT);
                level = 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(phase));
            } else {
                level = 0.3f;
            }
            float left = getPaddingLeft() + i * barWidth * 2;
            canvas.drawRect(left, bottom - height * level, left + barWidth, bottom, paint);
        }
        if (status == Status.PLAYING) {
            postInvalidateOnAnimation();
        }
    }
}
