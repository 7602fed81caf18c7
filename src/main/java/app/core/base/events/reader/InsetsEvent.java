package app.core.base.events.reader;

/**
 * Posted when the window insets (status and navigation bars) of the reader change.
 */
public class InsetsEvent {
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
}
