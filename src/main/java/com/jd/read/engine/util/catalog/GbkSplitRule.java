/*
 * GBK byte patterns for the catalog scan. isBreakMid matches one two-byte pair that marks a
 * heading candidate, and isBreakStart any of four pairs that confirm it. isBreakEnd matches a pair
 * ending at i, used as a fallback cut. Width 1, no cut offset.
 */
package com.jd.read.engine.util.catalog;

public class GbkSplitRule implements CharSplitRule {

    @Override
    public boolean isBreakStart(final byte[] bytes, final int i) {
        return i < bytes.length - 1 && ((bytes[i] == (byte) 0xd5 && bytes[i + 1] == (byte) 0xc2)
                || (bytes[i] == (byte) 0xbe && bytes[i + 1] == (byte) 0xed)
                || (bytes[i] == (byte) 0xc6 && bytes[i + 1] == (byte) 0xaa)
                || (bytes[i] == (byte) 0xbd && bytes[i + 1] == (byte) 0xda));
    }

    @Override
    public boolean isBreakEnd(final byte[] bytes, final int i) {
        return i >= 1 && (bytes[i] == (byte) 0xa3 && bytes[i - 1] == (byte) 0xa1);
    }

    @Override
    public boolean isBreakMid(final byte[] bytes, final int i) {
        return i < bytes.length - 1 && (bytes[i] == (byte) 0xb5 && bytes[i + 1] == (byte) 0xda);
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
