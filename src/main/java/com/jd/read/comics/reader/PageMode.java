package com.jd.read.comics.reader;

/**
 * 漫画翻页方式：上下滚动或左右翻页
 */
public enum PageMode {
    PAGE_MODE_UP_DOWN,
    PAGE_MODE_LEFT_RIGHT
}
