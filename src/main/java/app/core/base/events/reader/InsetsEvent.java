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
}
