package com.jd.read.engine.entity;

/**
 * What the reader may do with a store book: read it, and show it in traditional characters.
 */
public class ReaderPermission {
    private boolean canRead;
    private boolean canTraditional;

    public ReaderPermission(boolean canRead, boolean canTraditional) {
        this.canRead = canRead;
        this.canTraditional = canTraditional;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public boolean isCanTraditional() {
        return canTraditional;
    }
}
