// Stand-in for the captcha SDK's VerifyView: the slider captcha's place in a layout (an empty view here).
package com.jd.verify.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VerifyView extends FrameLayout {
    public VerifyView(Context context) {
        super(context);
    }

    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
