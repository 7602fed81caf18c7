package app.reader.font.data.action;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;

import lib.core.reader.router.event.FontRequest;

/**
 * Removes the stored font with this row id.
 */
public class DeleteTypefaceRequest extends FontRequest {

    public DeleteTypefaceRequest(long fontId) {
        super(fontId);
    }

    public static abstract class Callback extends BaseRouterCallback<Object> {
        public Callback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
