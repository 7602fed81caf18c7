package app.common.bus.android.event;

/**
 * Posted when the last chapter of a book has been downloaded.
 */
public class LastChapterDownloadEvent {
}
