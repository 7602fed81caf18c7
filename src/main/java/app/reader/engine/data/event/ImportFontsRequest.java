package app.reader.engine.data.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.io.File;
import java.util.List;

/**
 * Adds font files from the device to the stored fonts. The answer is the row ids of the fonts
 * added.
 */
public class ImportFontsRequest extends DataRequest {
    private final File[] files;

    public ImportFontsRequest(File... files) {
        this.files = files;
    }

    public File[] getFiles() {
        return files;
    }

    @Override
    public String getTag() {
        return "/main/AddLocalFontFaceEvent";
    }

    public static abstract class ImportFontsCallback extends BaseRouterCallback<List<Long>> {
        public ImportFontsCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
