/*
 * Per-encoding byte patterns and widths that steer heading detection and safe cut points.
 */
package com.jd.read.engine.util.catalog;

public interface CharSplitRule {

    int getCharWidth();

    boolean isBreakStart(byte[] bytes, int i);

    int getCutOffset();

    boolean isBreakEnd(byte[] bytes, int i);

    boolean isBreakMid(byte[] bytes, int i);

}
