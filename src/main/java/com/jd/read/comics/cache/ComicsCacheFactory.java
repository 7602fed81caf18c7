/*
 * Always returns a NetComicsChapterCache bound to the given activity.
 */
package com.jd.read.comics.cache;

import com.weltetia.app.reader.tools.base.CoreActivity;

/**
 * 创建实例
 */
public class ComicsCacheFactory {
    public static ComicsChapterCache create(CoreActivity activity) {
        return new NetComicsChapterCache(activity);
    }
}
