/*
 * Callback for reporting a new color value and whether a user caused it.
 */
package com.weltetia.app.reader.res.views.colorpicker;

public interface ColorChangeListener
{
    void onColorChanged(final int color, final boolean fromUser);
}
