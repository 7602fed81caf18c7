package app.core.base.events.reader;

/**
 * Posted when the window insets (status and navigation bars) of the reader change.
 */
public class InsetsEvent {
}
