package com.weltetia.app.reader.res.edittext.materialedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.edittext.materialedittext.validation.Counter;

/**
 * An EditText with a character counter drawn under its text, at the bottom right. The limits come
 * from met_minCharacters and met_maxCharacters; a TextCounterInterceptor may supply the counter's
 * wording and colour.
 */
public class MaterialEditText extends AppCompatEditText {

    /** Supplies the counter text for each state; errorCount is how far the text is over the limit. */
    public interface TextCounterInterceptor {
        int textColor(int maxCount);

        String overLimitText(boolean rtl, int length, int errorCount, int maxCount);

        String remainingText(boolean rtl, int length, int errorCount, int maxCount);

        String emptyText(boolean rtl, int length, int errorCount, int maxCount);
    }

    private final Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Counter lengthChecker = new Counter() {
        @Override
        public int count(CharSequence text) {
            return text == null ? 0 : text.length();
        }
    };
    private int minCharacters;
    private int maxCharacters;
    private int errorColor;
    private int baseColor;
    private int counterHeight;
    private TextCounterInterceptor textCounterInterceptor;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText);
        minCharacters = a.getInt(R.styleable.MaterialEditText_met_minCharacters, 0);
        maxCharacters = a.getInt(R.styleable.MaterialEditText_met_maxCharacters, 0);
        errorColor = a.getColor(R.styleable.MaterialEditText_met_errorColor, 0xffe7492e);
        baseColor = a.getColor(R.styleable.MaterialEditText_met_baseColor, 0x8a000000);
        a.recycle();
        counterPaint.setTextSize(getResources().getDimension(R.dimen.res_met_counter_text_size));
        counterHeight = (int) (counterPaint.getFontSpacing() * 1.5f);
        if (minCharacters > 0 || maxCharacters > 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + counterHeight);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
            }
        });
    }

    public void setTextCounterInterceptor(TextCounterInterceptor interceptor) {
        this.textCounterInterceptor = interceptor;
        invalidate();
    }

    public int getErrorColor() {
        return errorColor;
    }

    /** True while the character count is within the min and max limits (0 means no limit). */
    public boolean isContentValid() {
        int count = lengthChecker.count(getText());
        return count >= minCharacters && (maxCharacters <= 0 || count <= maxCharacters);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (minCharacters <= 0 && maxCharacters <= 0) {
            return;
        }
        int length = lengthChecker.count(getText());
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int errorCount = maxCharacters > 0 ? Math.max(0, length - maxCharacters) : 0;
        String text;
        int color;
        if (textCounterInterceptor != null) {
            if (length == 0) {
                text = textCounterInterceptor.emptyText(rtl, length, errorCount, maxCharacters);
                color = baseColor;
            } else if (!isContentValid()) {
                text = textCounterInterceptor.overLimitText(rtl, length, errorCount, maxCharacters);
                color = textCounterInterceptor.textColor(maxCharacters);
            } else {
                text = textCounterInterceptor.remainingText(rtl, length, errorCount, maxCharacters);
                color = baseColor;
            }
        } else {
            text = maxCharacters > 0 ? length + " / " + maxCharacters : String.valueOf(length);
            color = isContentValid() ? baseColor : errorColor;
        }
        if (text == null || text.isEmpty()) {
            return;
        }
        counterPaint.setColor(color);
        float textWidth = counterPaint.measureText(text);
        float x = rtl ? getScrollX() + getPaddingLeft() : getScrollX() + getWidth() - getPaddingRight() - textWidth;
        float y = getScrollY() + getHeight() - counterHeight / 3f;
        canvas.drawText(text, x, y, counterPaint);
    }
}
