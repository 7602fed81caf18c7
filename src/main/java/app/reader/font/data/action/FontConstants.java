package app.reader.font.data.action;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for font files to be downloaded: one font by its row id, or (all) every stored font that
 * has no usable file. A font's download key, and the name of its file in the fonts directory, is
 * FONT_FILE_PREFIX followed by its typeface id, so DOWNLOAD_TAG finds every font download.
 */
public class FontConstants extends DataRequest {
    public static final String FONT_FILE_PREFIX = "reader_font_";
    public static final String DOWNLOAD_TAG_PREFIX = FONT_FILE_PREFIX;
    public static final String DOWNLOAD_TAG = FONT_FILE_PREFIX;

    private Long id;
    private boolean all;

    public FontConstants(Long id) {
        this.id = id;
    }

    public FontConstants(boolean all) {
        this.all = all;
    }

    public Long getId() {
        return id;
    }

    public boolean isAll() {
        return all;
    }

    @Override
    public String getTag() {
        return "/main/DownLoadFontFaceEvent";
    }
}
