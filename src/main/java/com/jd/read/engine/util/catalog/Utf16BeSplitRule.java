/*
 * Big-endian UTF-16 patterns, each a byte pair starting at i for isBreakMid and isBreakStart and
 * ending at i for isBreakEnd, all bounds-checked. Width 1 gives the same windows as GBK, and cut
 * offset 0 cuts right after a line-break byte, the low byte in this order.
 */
package com.jd.read.engine.util.catalog;

/** UTF-16 big-endian */
public class Utf16BeSplitRule implements CharSplitRule {

    @Override
    public boolean isBreakStart(final byte[] bytes, final int i) {
        return i < bytes.length - 1 && ((bytes[i] == 0x7A && bytes[i + 1] == (byte) 0xe0)
                || (bytes[i] == 0x53 && bytes[i + 1] == 0x77)
                || (bytes[i] == 0x7B && bytes[i + 1] == (byte) 0xc7)
                || (bytes[i] == (byte) 0x82 && bytes[i + 1] == (byte) 0x82));
    }

    @Override
    public boolean isBreakEnd(final byte[] bytes, final int i) {
        return i >= 1 && (bytes[i] == 0x02 && bytes[i - 1] == 0x30);
    }

    @Override
    public boolean isBreakMid(final byte[] bytes, final int i) {
        return i < bytes.length - 1 && (bytes[i] == 0x7B && bytes[i + 1] == 0x2C);
    }

    @Override
    public int getCharWidth() {
        return 1;
    }

    @Override
    public int getCutOffset() {
        return 0;
    }
}
