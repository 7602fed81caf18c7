/*
 * UTF-8 patterns of three bytes. isBreakMid and isBreakStart test bytes i to i + 2, and isBreakEnd
 * tests i - 2 to i, each bounds-checked against the array. Width 2 doubles the look-back radius to
 * 30, widens the confirmation window to 24 bytes, and doubles the title sample to 192 and the
 * minimum chapter size to 200 bytes. Cut offset 0.
 */
package com.jd.read.engine.util.catalog;

public class Utf8SplitRule implements CharSplitRule {

    @Override
    public boolean isBreakStart(final byte[] bytes, final int i) {
        return i < bytes.length - 2 && ((bytes[i] == (byte) 0xe7 && bytes[i + 1] == (byte) 0xab
                && bytes[i + 2] == (byte) 0xa0)
                || (bytes[i] == (byte) 0xe5 && bytes[i + 1] == (byte) 0x8d && bytes[i + 2] == (byte) 0xb7)
                || (bytes[i] == (byte) 0xe7 && bytes[i + 1] == (byte) 0xaf && bytes[i + 2] == (byte) 0x87)
                || (bytes[i] == (byte) 0xe8 && bytes[i + 1] == (byte) 0x8a && bytes[i + 2] == (byte) 0x82));
    }

    @Override
    public boolean isBreakEnd(final byte[] bytes, final int i) {
        return i >= 2 && (bytes[i] == (byte) 0x82 && bytes[i - 1] == (byte) 0x80
                && bytes[i - 2] == (byte) 0xe3);
    }

    @Override
    public boolean isBreakMid(final byte[] bytes, final int i) {
        return i < bytes.length - 2 && (bytes[i] == (byte) 0xe7 && bytes[i + 1] == (byte) 0xac
                && bytes[i + 2] == (byte) 0xac);
    }

    @Override
    public int getCharWidth() {
        return 2;
    }

    @Override
    public int getCutOffset() {
        return 0;
    }
}
