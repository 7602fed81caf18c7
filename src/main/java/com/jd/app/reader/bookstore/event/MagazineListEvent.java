/*
 * Request for one page of an inner magazine list, holding type, page, page size and sort order,
 * all set once in the constructor with no setters. Its tag names the request, and results arrive
 * as an InnerMagazineResultEntity through the nested callback type.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.InnerMagazineResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class MagazineListEvent extends DataRequest {
    private int type, page, pageSize,sortOrder;

    /**
     * The argument order is type, page, page size, sort order. All four are plain ints, so swapped
     * arguments still compile.
     */
    public MagazineListEvent(int type,int page,int pageSize,int sortOrder) {
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getTag() {
        return "/bookstore/GetInnerMagazineListEvent";
    }

    public static abstract class MagazineListCallback extends BaseRouterCallback<InnerMagazineResultEntity> {

        public MagazineListCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
