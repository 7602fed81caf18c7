/*
 * Request for books recommended alongside a given ebook. The nested callback is typed to a list of
 * recommendation entities.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class RecommendBooksRequest extends DataRequest {
    private long ebookId;

    public RecommendBooksRequest(long ebook){
        ebookId = ebook;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/getRecommendBooks";
    }
    /**
     * The result arrives as a List of BookDetailRecommendBooksEntity rather than as a single
     * wrapper entity.
     */
    public static abstract class RecommendBooksCallback extends BaseRouterCallback<List<BookDetailRecommendBooksEntity>>{
        public RecommendBooksCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
