/*
 * Draws a one-line status strip over a translucent dark background: a battery outline filled in
 * proportion to the level with a small round cap, then the time, the network status inside a thin
 * box, and the progress text, each placed after the right edge of the one before. onMeasure adds
 * up the same pieces to get a minimum size, so it and onDraw must use the same text size, bar
 * ratio and spacing. The setters store a value and request layout, a redraw or both. onDraw reuses
 * one Paint, Rect and RectF, so the order of the style and color changes matters.
 */
package com.jd.read.comics.widget;

import com.weltetia.app.reader.tools.util.StringUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ComicsInfoView extends View {

    private float density;
    private Rect textRect = new Rect();
    private RectF capRect = new RectF();
    private Paint paint;
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * Battery outline width as a multiple of the text line height; a 13 px line gives a 32 px wide
     * outline.
     */
    private float barWidthRatio = 2.5f;

    /**
     * Percent from 0 to 100, kept in that range by setBatteryLevel.
     */
    private int batteryLevel = 50;
    private String time = "00:00";
    private String networkStatus = "无网络";
    private String progressText = "";
    private float spacing;

    /**
     * Black with alpha 0x55, painted over the whole view before anything else is drawn.
     */
    private int backgroundColor = Color.parseColor("#55000000");

    public ComicsInfoView(Context context) {
        this(context, null);
    }

    public ComicsInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicsInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.density = getResources().getDisplayMetrics().density;
        // Both are 10 dp converted to pixels, for example 20 px at density 2; setTextSize later
        // replaces textSize with a pixel value.
        textSize = 10 * density;
        spacing = 10 * density;
    }

    /**
     * Set in initPaint rather than here, because the density is only known once the resources are
     * available.
     */
    private float textSize;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        final int width = getWidth();
        final int height = getHeight();
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = width;
        int b = height - getPaddingBottom();
        paint.setTextSize(textSize);
        paint.getFontMetrics(fontMetrics);
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // Centers the text line vertically inside the padded area; with 40 px between t and b and
        // a 26 px line, padding is 7.
        int padding = (int) ((b - t - textHeight) / 2);

        t += padding;
        b = (int) (t + textHeight);

        // The outline spans one text line high, less 3 px at the top and at the bottom, and is
        // textHeight times barWidthRatio wide.
        textRect.set(l, t + 3, l + (int) (textHeight * barWidthRatio), b - 3);

        paint.setColor(Color.WHITE);
        paint.setAlpha(128);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawRect(textRect, paint);

        int capLeft = textRect.right;
        // The vertical middle of the outline, rounded, which is where the cap is centered.
        int capTop = (int) ((textRect.bottom + textRect.top) / 2f + 0.5f);
        paint.setStyle(Paint.Style.FILL);

        // Shrinks the area 3 px on each side so the fill sits inside the stroked outline.
        textRect.set(textRect.left + 3, textRect.top + 3, textRect.right - 3, textRect.bottom - 3);

        // The fill width is proportional to the level: a 40 px inner width at level 50 gives 20
        // px.
        float barRight = batteryLevel * textRect.width() / 100f;
        textRect.right = textRect.left + (int) (barRight + 0.5f);
        canvas.drawRect(textRect, paint);
        int capRadius = (int) (2 * density + 0.5f);

        // Cap radius is 2 dp; the box is centered 3 px right of the outline, and drawArc from -90
        // over 180 degrees fills only its right half.
        capRect.set(capLeft + 3 - capRadius, capTop - capRadius, capLeft + 3 + capRadius, capTop + capRadius);
        canvas.drawArc(capRect, -90, 180, true, paint);
        // The battery ends at the cap: a segment after it starts there, also when the time is empty.
        textRect.right = (int) capRect.right;

        boolean isTimeEmpty = StringUtils.isEmpty(time);
        if (!isTimeEmpty) {
            int stringLeft = (int) (capRect.right + spacing + 0.5f);
            textRect.set(stringLeft, t, (int) (stringLeft + paint.measureText(time) + 0.5f), b);
            // fontMetrics.top is negative, so t minus top puts the baseline where the tallest
            // glyph's top lands on t.
            canvas.drawText(time, textRect.left, t - fontMetrics.top, paint);
        }
        boolean isNetworkEmpty = StringUtils.isEmpty(networkStatus);
        if (!isNetworkEmpty) {
            // Starts after the previous segment's right edge, whether that is the time or the
            // battery cap.
            int stringLeft = (int) (textRect.right + spacing + 0.5f);
            textRect.set(stringLeft, t, (int) (stringLeft + paint.measureText(networkStatus) + 0.5f), b);
            canvas.drawText(networkStatus, textRect.left, t - fontMetrics.top, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The box is widened 3 px on each side around the text and drawn with stroke width 0,
            // a hairline; the style goes back to FILL so the progress text is filled.
            textRect.left -= 3;
            textRect.right += 3;
            paint.setStrokeWidth(0);
            canvas.drawRect(textRect, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        boolean isProgressEmpty = StringUtils.isEmpty(progressText);
        if (!isProgressEmpty) {
            int stringLeft = (int) (textRect.right + spacing + 0.5f);
            textRect.set(stringLeft, t, (int) (stringLeft + paint.measureText(progressText) + 0.5f), b);
            canvas.drawText(progressText, textRect.left, t - fontMetrics.top, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        paint.setTextSize(textSize);
        paint.getFontMetrics(fontMetrics);
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // The minimum height is one text line plus the vertical padding.
        float minHeight = getPaddingBottom() + textHeight + getPaddingTop();

        float minWidth = 0;
        //Battery
        minWidth += (textHeight * barWidthRatio) + spacing;
        if (!StringUtils.isEmpty(time)) {
            minWidth += paint.measureText(time) + spacing;
        }

        if (!StringUtils.isEmpty(networkStatus)) {
            minWidth += paint.measureText(networkStatus) + spacing;
        }

        if (!StringUtils.isEmpty(progressText)) {
            minWidth += paint.measureText(progressText) + spacing;
        }

        int validWidth;
        int validHeight;

        // AT_MOST and UNSPECIFIED both take exactly the rounded minimum; EXACTLY takes the given
        // size unless it is below the minimum, so EXACTLY 100 against a minimum of 150.3 gives
        // 150.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            validWidth = (int) (minWidth+0.5f);
        } else if (widthMode == MeasureSpec.EXACTLY && widthSize < minWidth) {
            validWidth = (int) (minWidth+0.5f);
        } else {
            validWidth = widthSize;
        }

        // Height follows the same three cases as width.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            validHeight = (int) (minHeight+0.5f);
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize < minHeight) {
            validHeight = (int) (minHeight+0.5f);
        } else {
            validHeight = heightSize;
        }

        setMeasuredDimension(validWidth, validHeight);
    }

    public void setBatteryLevel(int batteryLevel) {
        // Out-of-range levels are dropped. postInvalidate lets this be called off the UI thread,
        // and no new layout is needed because the battery width does not depend on the level.
        if (batteryLevel < 0 || batteryLevel > 100) {
            return;
        }
        this.batteryLevel = batteryLevel;
        postInvalidate();
    }

    public void setNetWorkStatus(String status) {
        // Null is ignored. An empty string hides the segment, and the width depends on the text,
        // so layout is requested, and a redraw for a text of the same width.
        if (status == null) {
            return;
        }
        this.networkStatus = status;
        requestLayout();
        invalidate();
    }

    public void setProgressText(String text) {
        // Null is ignored and an empty string hides the segment, as for the network status.
        if (text==null) {
            return;
        }
        this.progressText = text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float sizeInPixels) {
        // Non-positive sizes are ignored; the value is taken in pixels, not dp.
        if (sizeInPixels<=0) {
            return;
        }
        this.textSize = sizeInPixels;
        requestLayout();
    }

    public void setTime(String time) {
        // Null is ignored; an empty string hides the time, and the network segment then starts
        // right after the battery cap.
        if (time == null) {
            return;
        }
        this.time = time;
        requestLayout();
        invalidate();
    }
}
