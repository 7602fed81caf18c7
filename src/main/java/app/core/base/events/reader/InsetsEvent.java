package app.core.base.events.reader;

/**
 * Posted when the window insets (status and navigation bars) of the reader change.
 */
public class InsetsEvent {
    private final int windowInset;
    private final int consumedInset;
    private final boolean navigationBarOnRight;

    /**
     * windowInset is the navigation bar's size across its edge, consumedInset the part of it the
     * content already keeps clear of; the menus pad by the difference on the bar's side.
     */
    public InsetsEvent(int windowInset, int consumedInset, boolean navigationBarOnRight) {
        this.windowInset = windowInset;
        this.consumedInset = consumedInset;
        this.navigationBarOnRight = navigationBarOnRight;
    private boolean navigationBarOnRight;
    private int windowInset;
    private int consumedInset;

    /**
     * The navigation bar's side, its size in pixels and the part of it already taken by the
     * layout.
     */
    public InsetsEvent(boolean navigationBarOnRight, int windowInset, int consumedInset) {
        this.navigationBarOnRight = navigationBarOnRight;
        this.windowInset = windowInset;
        this.consumedInset = consumedInset;
    }

    public boolean isNavigationBarOnRight() {
        return navigationBarOnRight;
    }

    public int getWindowInset() {
        return windowInset;
    }

    public int getConsumedInset() {
        return consumedInset;
    }

    public boolean isNavigationBarOnRight() {
        return navigationBarOnRight;
    }

    // The other menus read the same three values under these names.
    public int getNavigationBarSize() {
        return windowInset;
    }

    public int getConsumedSize() {
        return consumedInset;
    }

    public boolean isNavigationBarRight() {
        return navigationBarOnRight;
    }

    public boolean isNavigationOnRight() {
        return navigationBarOnRight;
    }

    public int getNavigationBarHeight() {
        return windowInset;
    }

    public int getStatusBarHeight() {
        return consumedInset;
    }

    public int getRealSize() {
        return windowInset;
    }

    public int getUsableSize() {
        return consumedInset;
    }

    public int getScreenSize() {
        return windowInset;
    }

    public int getContentSize() {
        return consumedInset;
    }

    public boolean isLandscape() {
        return navigationBarOnRight;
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
