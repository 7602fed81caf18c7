package app.core.base.events.reader;

/**
 * Posted when reading aloud starts, pauses or stops.
 */
public class PlaybackEvent {
}
