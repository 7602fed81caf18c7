package lib.core.reader.router.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Names a stored font by its row id, for the action that deletes it.
 */
public class FontRequest extends DataRequest {
    private final long fontId;

    public FontRequest(long fontId) {
        this.fontId = fontId;
    }

    public long getFontId() {
        return fontId;
    }

    @Override
    public String getTag() {
        return "/main/DelLocalFontFaceEvent";
    }
}
