/*
 * Decides whether a color counts as light from its perceived brightness.
 */
package com.weltetia.app.reader.res.edittext.materialedittext;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtil {

    public static boolean isLightColor(@ColorInt int color) {
        // The weights sum to 1, so white gives 255 and black gives 0; alpha is ignored.
        return Math.sqrt(Color.red(color) * Color.red(color) * .241
                + Color.green(color) * Color.green(color) * .691
                + Color.blue(color) * Color.blue(color) * .068) > 130;
    }

}
