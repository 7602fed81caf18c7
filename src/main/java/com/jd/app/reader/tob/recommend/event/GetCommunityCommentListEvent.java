/*
 * Holds the index and page size for one page of community comments, tagged
 * "/tob/GetCommunityCommentListEvent" for the router. GetCommunityCommentListAction sends both
 * values unchanged as text. The nested callback receives the TobCommentListResult.DataBean that
 * the action extracts after checking for a zero result code and non-null data.
 */
package com.jd.app.reader.tob.recommend.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.tob.recommend.entity.TobCommentListResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetCommunityCommentListEvent extends DataRequest {
    private int index;
    private int pageSize;

    public GetCommunityCommentListEvent(int index, int pageSize) {
        this.index = index;
        this.pageSize = pageSize;
    }

    public int getIndex() {
        return index;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getTag() {
        return "/tob/GetCommunityCommentListEvent";
    }

    public static abstract class GetCommunityCommentListCallback extends BaseRouterCallback<TobCommentListResult.DataBean> {

        public GetCommunityCommentListCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
