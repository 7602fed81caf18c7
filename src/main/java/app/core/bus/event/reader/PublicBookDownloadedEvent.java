package app.core.bus.event.reader;

/**
 * Posted on the EventBus once every chapter of a public-domain book has been downloaded.
 */
public class PublicBookDownloadedEvent {
}
