package app.core.base.events.reader;

/**
 * Posted when the window insets (status and navigation bars) of the reader change.
 */
public class InsetsEvent {
    private final boolean landscape;
    private final int realSize;
    private final int usableSize;

    /**
     * The sizes are along the side the navigation bar takes: the width in landscape, the height
     * in portrait. realSize is the whole screen, usableSize what is left beside the bar.
     */
    public InsetsEvent(boolean landscape, int realSize, int usableSize) {
        this.landscape = landscape;
        this.realSize = realSize;
        this.usableSize = usableSize;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getRealSize() {
        return realSize;
    }

    public int getUsableSize() {
        return usableSize;
    }
}
