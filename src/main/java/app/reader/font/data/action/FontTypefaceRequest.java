package app.reader.font.data.action;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Asks for every stored font, each with its status worked out from the disk and the downloads.
 */
public class FontTypefaceRequest extends DataRequest {

    @Override
    public String getTag() {
        return "/main/GetFontFaceEvent";
    }

    public static abstract class Callback extends BaseRouterCallback<List<JDFontTypeface>> {
        public Callback(LifecycleOwner owner) {
            super(owner);
        }
    }

    public static abstract class RequestCallback extends Callback {
        public RequestCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
