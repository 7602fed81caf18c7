package com.jd.read.comics.controller;

import com.jd.read.comics.model.ComicsChapter;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.model.ComicsInfo;
import com.jd.read.comics.reader.PageMode;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画阅读设置：翻页方式，以及由漫画信息得到的整本页面列表
 */
public class ComicsConfig {
    private final JdBookComicsActivity activity;
    private PageMode pageMode = PageMode.PAGE_MODE_UP_DOWN;
    private boolean leftRightSupported;
    private final List<ComicsImage> pageList = new ArrayList<>();

    public ComicsConfig(JdBookComicsActivity activity) {
        this.activity = activity;
    }

    public boolean isAutoNight() {
        return SpUtils.getBoolean(activity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
    }

    /**
     * One placeholder image per page of every chapter, in chapter order; the images' urls come
     * later with each chapter's image list.
     */
    public void applyInfo(ComicsInfo info) {
        leftRightSupported = info.isSupportHorizontal();
        if (!leftRightSupported) {
            pageMode = PageMode.PAGE_MODE_UP_DOWN;
        }
        pageList.clear();
        List<ComicsChapter> chapters = info.getChapterList();
        if (chapters == null) {
            return;
        }
        for (ComicsChapter chapter : chapters) {
            for (int i = 0; i < chapter.getPageCount(); i++) {
                ComicsImage image = new ComicsImage();
                image.setChapterId(chapter.getChapterId());
                image.setChapterName(chapter.getTitle());
                image.setChapterIndex(chapter.getIndex());
                image.setOnePageIndex(i);
                image.setCanRead(chapter.isCanRead());
                pageList.add(image);
            }
        }
    }

    public List<ComicsImage> getPageList() {
        return new ArrayList<>(pageList);
    }

    public PageMode getPageMode() {
        return pageMode;
    }

    public void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;
    }

    public boolean isLeftRightSupported() {
        return leftRightSupported;
    }
}
