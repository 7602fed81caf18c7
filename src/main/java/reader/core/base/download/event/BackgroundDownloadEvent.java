package reader.core.base.download.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for the background download of the shelf's books to start (on Wi-Fi). Downloads it starts
 * carry DOWNLOAD_TAG in their key.
 */
public class BackgroundDownloadEvent extends DataRequest {

    public static final String DOWNLOAD_TAG = "background_download";

    private final boolean start;

    public BackgroundDownloadEvent(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }

    @Override
    public String getTag() {
        return "/main/BackgroundDownloadEvent";
    }
}
