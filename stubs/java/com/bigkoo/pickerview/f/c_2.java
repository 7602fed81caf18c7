// Stand-in for Android-PickerView (com.bigkoo.pickerview), under the obfuscated names the code uses: the date picker: year, month and day wheels within a range, under a custom title layout.
package com.bigkoo.pickerview.f;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.d.a_2;
import com.bigkoo.pickerview.d.g;

import java.util.Calendar;

public class c_2 extends PickerDialog {

    private final g listener;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;
    private final int layoutRes;
    private final a_2 customListener;
    private final boolean[] type;
    private final boolean cyclic;
    private final int textColor;
    private NumberPicker year, month, day;

    public c_2(Context context, g listener, Calendar date, Calendar start, Calendar end, int layoutRes,
        a_2 customListener, boolean[] type, boolean cyclic, int textColor) {
        super(context);
        this.listener = listener;
        this.date = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        this.start = start;
        this.end = end;
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        this.type = type;
        this.cyclic = cyclic;
        this.textColor = textColor;
    }

    /** returnData: hands the chosen date to the listener. */
    public void k() {
        if (listener != null) {
            listener.a(date.getTime(), null);
        }
    }

    @Override
    protected View createContent() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(custom);
            if (customListener != null) {
                customListener.a(custom);
            }
        }
        LinearLayout wheels = new LinearLayout(context);
        year = newWheel(type == null || type.length < 1 || type[0]);
        month = newWheel(type == null || type.length < 2 || type[1]);
        day = newWheel(type == null || type.length < 3 || type[2]);
        wheels.addView(year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(wheels);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                date.set(year.getValue(), month.getValue() - 1, 1);
                date.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                clampToRange();
                refresh();
            }
        };
        year.setOnValueChangedListener(changed);
        month.setOnValueChangedListener(changed);
        day.setOnValueChangedListener(changed);
        clampToRange();
        refresh();
        return content;
    }

    private NumberPicker newWheel(boolean shown) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            wheel.setTextColor(textColor);
        }
        return wheel;
    }

    private void clampToRange() {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Sets each wheel's bounds from the range and the chosen year and month. */
    private void refresh() {
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH) + 1;
        int startYear = start != null ? start.get(Calendar.YEAR) : y - 100;
        int endYear = end != null ? end.get(Calendar.YEAR) : y + 100;
        set(year, startYear, endYear, y);
        int minMonth = start != null && y == startYear ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = end != null && y == endYear ? end.get(Calendar.MONTH) + 1 : 12;
        set(month, minMonth, maxMonth, m);
        int minDay = start != null && y == startYear && m == minMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = end != null && y == endYear && m == maxMonth ? end.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH);
        set(day, minDay, maxDay, date.get(Calendar.DAY_OF_MONTH));
    }

    private void set(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(Math.max(min, max));
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }
}
