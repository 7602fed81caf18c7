package app.core.base.events.reader;

/**
 * Posted when reading aloud has stopped and the reader is back in reading mode.
 */
public class PlaybackEvent {
    private final boolean ttsStopped;

    public PlaybackEvent() {
        this.ttsStopped = true;
    }

    public boolean isTtsStopped() {
        return ttsStopped;
    }
}
