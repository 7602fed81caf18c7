/*
 * Request for one book review's detail together with a page of its replies. It holds the review
 * id, a reply id, a sort code, a page size and an offset. All fields are set once in the
 * constructor and exposed read-only, and the nested callback receives the result's DataBean.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookReviewDetailAndReplyListResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookReviewDetailAndReplyListParam extends DataRequest {
    private long reviewId;
    private long replyId;
    /**
     * sort is passed through unchanged; its codes are interpreted by whatever handles this
     * request.
     */
    private int sort;
    /**
     * Together with index this describes paging: pageSize replies after the first index already
     * shown.
     */
    private int pageSize;
    private int index;

    /**
     * reviewId comes before replyId, and both are long. Swapping them still compiles, so check the
     * argument order at call sites. index is the number of replies already shown.
     */
    public BookReviewDetailAndReplyListParam(long reviewId, long replyId, int sort, int pageSize, int index) {
        this.reviewId = reviewId;
        this.replyId = replyId;
        this.sort = sort;
        this.pageSize = pageSize;
        this.index = index;
    }

    public long getReviewId() {
        return reviewId;
    }

    public long getReplyId() {
        return replyId;
    }

    public int getSort() {
        return sort;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Unlike most tags here, this path has an extra bookReview segment, and handlers match it as
     * written.
     */
    @Override
    public String getTag() {
        return "/bookdetail/bookReview/BookDetailBookReviewDetailAndReplyListEvent";
    }

    public static abstract class ReviewDetailCallback extends BaseRouterCallback<BookReviewDetailAndReplyListResult.DataBean>{
        public ReviewDetailCallback(LifecycleOwner owner) {
            super(owner);
        }
        
    }
}
