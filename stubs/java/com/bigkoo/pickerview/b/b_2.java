// Stand-in for Android-PickerView (com.bigkoo.pickerview), under the obfuscated names the code uses: the date picker's builder (a(Calendar) the date, a(Calendar, Calendar) the range, a(int, a_2) a custom title layout, a(boolean[]) which of year/month/day/hour/minute/second show, a(boolean) cyclic wheels, a(int) the text colour, a() build).
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.g;
import com.bigkoo.pickerview.f.c_2;

import java.util.Calendar;

public class b_2 {

    private final Context context;
    private final g listener;
    private Calendar date;
    private Calendar start;
    private Calendar end;
    private int layoutRes;
    private com.bigkoo.pickerview.d.a_2 customListener;
    private boolean[] type = new boolean[]{true, true, true, false, false, false};
    private boolean cyclic;
    private int textColor = 0xff2a2a2a;

    public b_2(Context context, g listener) {
        this.context = context;
        this.listener = listener;
    }

    public b_2 a(Calendar date) {
        this.date = date;
        return this;
    }

    public b_2 a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public b_2 a(int layoutRes, com.bigkoo.pickerview.d.a_2 customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public b_2 a(boolean[] type) {
        this.type = type;
        return this;
    }

    public b_2 a(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public b_2 a(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public c_2 a() {
        return new c_2(context, listener, date, start, end, layoutRes, customListener, type, cyclic, textColor);
    }
}
