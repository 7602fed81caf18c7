/*
 * Little-endian UTF-16 patterns: the big-endian rule's pairs with their two bytes swapped,
 * starting at i for isBreakMid and isBreakStart and ending at i for isBreakEnd. Cut offset 1 moves
 * a cut after a line-break byte past the zero high byte that follows it.
 */
package com.jd.read.engine.util.catalog;

/** UTF-16 little-endian */
public class Utf16LeSplitRule implements CharSplitRule {

    @Override
    public boolean isBreakStart(final byte[] bytes, final int i) {
        return i < bytes.length - 1 && ((bytes[i] == (byte) 0xe0 && bytes[i + 1] == 0x7A)
                || (bytes[i] == 0x77 && bytes[i + 1] == 0x53)
                || (bytes[i] == (byte) 0xc7 && bytes[i + 1] == 0x7B)
                || (bytes[i] == (byte) 0x82 && bytes[i + 1] == (byte) 0x82));
    }

    @Override
    public boolean isBreakEnd(final byte[] bytes, final int i) {
        return i >= 1 && (bytes[i] == 0x30 && bytes[i - 1] == 0x02);
    }

    @Override
    public boolean isBreakMid(final byte[] bytes, final int i) {
        return i < bytes.length - 1 && (bytes[i] == 0x2C && bytes[i + 1] == 0x7B);
    }

    @Override
    public int getCharWidth() {
        return 1;
    }

    @Override
    public int getCutOffset() {
        return 1;
    }
}
