package com.weltetia.app.reader.res.cache;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfigFactory;

/**
 * Image load settings that keep pictures in the app's memory and disk caches.
 */
public class AppCacheDirectory {

    /** Cached in memory and on disk, with the default cover while loading and on failure. */
    public static ImageLoadConfig getCacheDirectory() {
        return ImageLoadConfigFactory.resourceConfig(R.mipmap.default_book_cover);
    }

    /** The cached, cropped book-cover settings. */
    public static ImageLoadConfig getDefaultOptions() {
        return DefaultImages.bookCoverConfig();
    }
}
