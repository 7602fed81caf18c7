package app.core.base.events.reader;

/**
 * Posted while reading aloud: where the timer stands (its option and the time left), or that
 * reading fell back to the device's voice.
 */
public class TtsStateEvent {
    private int position = -1;
    private long time;
    private boolean closeOnResume;
    private boolean fallbackToBaidu;
    private boolean reselect;
    private String voice;

    /** The timer of option position has time milliseconds left. */
    public TtsStateEvent(int position, long time) {
        this.position = position;
        this.time = time;
    }

    public TtsStateEvent(boolean closeOnResume, boolean fallbackToBaidu) {
        this.closeOnResume = closeOnResume;
        this.fallbackToBaidu = fallbackToBaidu;
    }

    public int getPosition() {
        return position;
    }

    public long getTime() {
        return time;
    }

    public boolean shouldCloseOnResume() {
        return closeOnResume;
    }

    public boolean isFallbackToBaidu() {
        return fallbackToBaidu;
    }

    public boolean isReselect() {
        return reselect;
    }

    public String getVoice() {
        return voice;
    }
}
