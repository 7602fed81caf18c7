package app.common.book.api.access;

import androidx.lifecycle.LifecycleOwner;

import com.jd.read.engine.entity.ReaderPermission;
import com.weltetia.app.reader.router.data.BaseRouterCallback;

import lib.core.reader.router.event.BookRequest;

/**
 * The reader's request for its book's permission, answered with a ReaderPermission.
 */
public class ReaderPermissionRequest extends BookRequest {

    public ReaderPermissionRequest(String bookServerId) {
        super(bookServerId);
    }

    public static abstract class ReaderPermissionCallback extends BaseRouterCallback<ReaderPermission> {
        public ReaderPermissionCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
