// Stand-in for Android-PickerView (com.bigkoo.pickerview), under the obfuscated names the code uses: the time-selected listener (a: the chosen date and the clicked view).
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface g {
    void a(Date date, View v);
}
