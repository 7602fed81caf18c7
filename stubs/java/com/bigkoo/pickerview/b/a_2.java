// Stand-in for Android-PickerView (com.bigkoo.pickerview), under the obfuscated names the code uses: the options picker's builder (a(String) title, b(int) title colour, c(int) selected-text colour, a(int) text size in sp, a() build).
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.f.b_2;

public class a_2 {

    private final Context context;
    private final e listener;
    private String title = "";
    private int titleColor = 0xff000000;
    private int centerTextColor = 0xff2a2a2a;
    private int textSize = 18;

    public a_2(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    public a_2 b(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public a_2 c(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        return this;
    }

    public a_2 a(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public <T> b_2<T> a() {
        return new b_2<>(context, listener, title, titleColor, centerTextColor, textSize);
    }
}
