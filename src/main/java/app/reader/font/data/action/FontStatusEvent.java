package app.reader.font.data.action;

import com.weltetia.app.reader.tools.event.EventType;

/**
 * Posted on the event bus while a font downloads: its typeface id, and the status, or PROGRESS
 * with the percent done.
 */
public class FontStatusEvent {
    private final String fontTypefaceId;
    private final EventType status;
    private int progress;

    public FontStatusEvent(String fontTypefaceId, EventType status) {
        this.fontTypefaceId = fontTypefaceId;
        this.status = status;
    }

    public FontStatusEvent(String fontTypefaceId, int progress) {
        this(fontTypefaceId, EventType.PROGRESS);
        this.progress = progress;
    }

    public String getFontTypefaceId() {
        return fontTypefaceId;
    }

    public EventType getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
