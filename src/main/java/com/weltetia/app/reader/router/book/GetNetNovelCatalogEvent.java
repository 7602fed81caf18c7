/*
 * Requests the chapter catalog for a book id. refresh is fixed at construction and local can be
 * set afterwards; both default to false. The callback is typed on a List of NetNovelChapter and
 * can be built from an Application or a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetNetNovelCatalogEvent extends DataRequest {
    private Long bookId;
    private boolean refresh = false;
    private boolean local = false;

    /**
     * The field initializers run before this body, so refresh ends up with the argument and local
     * stays false until setLocal is called.
     */
    public GetNetNovelCatalogEvent(Long bookId, boolean refresh) {
        this.bookId = bookId;
        this.refresh = refresh;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isLocal() {
        return local;
    }

    public Long getBookId() {
        return bookId;
    }

    @Override
    public String getTag() {
        return "/main/GetNetNovelCatalogEvent";
    }

    public static abstract class GetNetNovelCatalogCallback extends BaseRouterCallback<List<NetNovelChapter>> {

        public GetNetNovelCatalogCallback(Application application) {
            super(application);
        }

        public GetNetNovelCatalogCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
