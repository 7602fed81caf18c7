/*
 * EditText that draws its own hint instead of the framework's. At construction it keeps the XML
 * hint, clears the real one, and sets up a paint with the view's text size. onDraw paints the kept
 * hint whenever the text is empty, at a left offset taken from a dimension resource rather than
 * the view's padding, and centred vertically. The hint colour follows the current hint colour
 * state list.
 */
package com.jd.app.reader.login.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.weltetia.app.reader.login.R;

public class FixedCursorEditText extends AppCompatEditText {

    private int paddingLeft;
    private CharSequence savedHint;
    private Paint paint;
    private int lastHintColor;

    public FixedCursorEditText(Context context) {
        this(context, null);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    private void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        this.savedHint = getHint();
        // Clearing the real hint stops the framework from drawing a second copy under the one
        // painted in onDraw.
        setHint("");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.LEFT);
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.login_padding_left_dimen);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(savedHint)) {
            if (TextUtils.isEmpty(getText())) {
                canvas.save();
                ColorStateList colorStateList = getHintTextColors();
                if (colorStateList != null) {
                    int color = colorStateList.getColorForState(getDrawableState(), 0);
                    // The paint is updated only when the resolved state colour differs from the
                    // last one applied.
                    if (color != lastHintColor) {
                        lastHintColor = color;
                        paint.setColor(color);
                    }
                }
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                // Baseline that centres the text's top-to-bottom box. Example: height 100, top
                // -30, bottom 8 gives (100-8-30)/2+30 = 61, so the text spans 31 to 69, leaving 31
                // above and 31 below.
                int offset = (getHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
                canvas.drawText(savedHint, 0, savedHint.length(), paddingLeft, offset, paint);
                canvas.restore();
            }
        }
    }
}
