// Stand-in for Android-PickerView (com.bigkoo.pickerview), under the obfuscated names the code uses: the custom-layout listener (a: the inflated custom layout, to wire its buttons).
package com.bigkoo.pickerview.d;

import android.view.View;

public interface a_2 {
    void a(View v);
}
