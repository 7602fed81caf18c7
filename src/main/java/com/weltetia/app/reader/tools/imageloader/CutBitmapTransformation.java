/*
 * Glide transformation that crops wide or square images to a portrait strip. An image whose
 * width-to-height ratio is at most 0.92 is returned as is. Otherwise a full-height slice, 0.66
 * times the height in width, is cut from the horizontal middle. The original is returned when it
 * is recycled or when cropping runs out of memory.
 */
package com.weltetia.app.reader.tools.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CutBitmapTransformation extends BitmapTransformation {

    /**
     * All instances write this same key, so Glide's disk cache treats them as one transformation.
     */
    private static final byte[] cacheKey = 
        CutBitmapTransformation.class.getName().getBytes(Key.CHARSET);

    public CutBitmapTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return toTransform;
        }

        try {
            float ratio = (float) toTransform.getWidth() / toTransform.getHeight();
            if (ratio <= 0.92f) {
                return toTransform;
            }

            int width = toTransform.getWidth();
            int scaledWidth = (int) (toTransform.getHeight() * 0.66f);
            int scaledHeight = toTransform.getHeight();
            // Center the cropped area horizontally
            int x = (int) ((ratio - 0.66f) / 2 * toTransform.getHeight());
            // outWidth and outHeight are overwritten, so the size Glide requested plays no part in
            // the crop.
            outWidth = scaledWidth;
            outHeight = scaledHeight;
            int y = 0;

            if (!toTransform.isRecycled()) {
                return Bitmap.createBitmap(toTransform, x, y, outWidth, outHeight);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKey);
    }
}
