/*
 * Builds the image-loading settings for book covers, which show a default cover while loading and
 * on failure.
 */
package com.weltetia.app.reader.psersonalcenter.cover;

import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.CutBitmapTransformation;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;

public class BookCoverConfig {

    /**
     * The same settings as buildConfig, with no path set.
     */
    public static ImageLoadConfig defaultConfig(){
        return buildConfig(null);
    }

    /**
     * Enables caching, stores the source image on disk, loads at high priority and applies a
     * CutBitmapTransformation built with BaseApplication.getJDApplication().
     */
    public static ImageLoadConfig buildConfig(String path) {
        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
        builder.setMode(0);
        builder.setUseCache(true);
        builder.setPath(path);
        builder.setPlaceholderRes(R.mipmap.default_book_cover);
        builder.setErrorRes(Integer.valueOf(R.mipmap.default_book_cover));
        builder.setDiskCache(ImageLoadConfig.DiskCache.SOURCE);
        builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
        builder.setTransformation(new CutBitmapTransformation(BaseApplication.getJDApplication()));
        return builder.build();
    }

}
