package com.jd.read.engine.reader.animation;

/**
 * Page-turn animations; the ordinal is the value kept in the reader settings and handed to the
 * engine's flip type.
 */
public enum PageAnimMode {
    PAGE_MODE_NORMAL,
    PAGE_MODE_COVER,
    PAGE_MODE_SIMULATION,
    PAGE_MODE_SLIDE,
    PAGE_MODE_SCROLL,
    PAGE_MODE_FADE,
    PAGE_MODE_LEFT,
    PAGE_MODE_UP
}
