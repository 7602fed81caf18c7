// Stand-in for Android-PickerView (com.bigkoo.pickerview), under the obfuscated names the code uses: the options-selected listener (a: the three chosen indexes and the clicked view).
package com.bigkoo.pickerview.d;

import android.view.View;

public interface e {
    void a(int options1, int options2, int options3, View v);
}
