/*
 * Builds three preset image-loading configs that share useCache true, disk cache ALL, HIGH
 * priority and one resource id as both placeholder and error image. resourceConfig sets mode 0
 * with no path. urlConfig sets mode 1 with the url as path. cutConfig sets mode 0 with the url as
 * path and adds a CutBitmapTransformation.
 */
package com.weltetia.app.reader.tools.imageloader;

import android.content.Context;

public class ImageLoadConfigFactory {
    public static ImageLoadConfig resourceConfig(int resourceId) {
        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
        builder.setMode(0);
        builder.setUseCache(true);
        builder.setPlaceholderRes(resourceId);
        builder.setErrorRes(resourceId);
        builder.setDiskCache(ImageLoadConfig.DiskCache.ALL);
        builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
        return builder.build();
    }

    public static ImageLoadConfig urlConfig(Context context, String url, int resourceId) {
        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
        builder.setMode(1);
        builder.setUseCache(true);
        builder.setPath(url);
        builder.setPlaceholderRes(resourceId);
        builder.setErrorRes(resourceId);
        builder.setDiskCache(ImageLoadConfig.DiskCache.ALL);
        builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
        return builder.build();
    }

    public static ImageLoadConfig cutConfig(Context context, String url, int resourceId) {
        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
        builder.setMode(0);
        builder.setUseCache(true);
        builder.setPath(url);
        builder.setPlaceholderRes(resourceId);
        builder.setErrorRes(resourceId);
        builder.setDiskCache(ImageLoadConfig.DiskCache.ALL);
        builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
        // A new transformation object is made per call, yet all of them share one disk cache key.
        builder.setTransformation(new CutBitmapTransformation(context));
        return builder.build();
    }
}
