/*
 * Holder type declaring one accessor that returns an ImageView.
 */
package com.weltetia.app.reader.res.views.colorpicker;

import android.widget.ImageView;

public class ImageViewHolder
{
    public ImageView getImageView() {
        throw null;
    }
}
