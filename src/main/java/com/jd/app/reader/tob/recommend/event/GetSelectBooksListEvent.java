/*
 * Carries the page, page size and optional keyword of a book search, tagged
 * "/tob/GetSelectBooksListEvent" for the router. The keyword may be empty, and
 * GetSelectBooksListAction then leaves it out of the request map. The nested callback receives the
 * TobSelectBookListResult.DataBean that comes back with a zero result code and non-null data.
 */
package com.jd.app.reader.tob.recommend.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.tob.recommend.entity.TobSelectBookListResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetSelectBooksListEvent extends DataRequest {
    private int page;
    private int pageSize;
    private String keyword;

    public GetSelectBooksListEvent(int page, int pageSize, String keyword) {
        this.page = page;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getTag() {
        return "/tob/GetSelectBooksListEvent";
    }

    public static abstract class GetSelectBooksListCallback extends BaseRouterCallback<TobSelectBookListResult.DataBean> {

        public GetSelectBooksListCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
