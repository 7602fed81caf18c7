package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookReviewDetailAndReplyListResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Request for one review's detail plus a page of its replies.
 */
public class BookReviewDetailAndReplyListParam extends DataRequest {
    private long ebookId;
    private int pageNum;
    private int pageSize;
    private int sortType;
    private long reviewId;

    /**
     * reviewId comes before ebookId, and both are long. Swapping them still compiles, so check the
     * argument order at call sites.
     */
    public BookReviewDetailAndReplyListParam(long reviewId,long ebookId,int pageNum,int pageSize,int sortType){
        this.reviewId = reviewId;
        this.ebookId = ebookId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.sortType = sortType;
    }

    public long getReviewId() {
        return reviewId;
    }

    public int getSortType() {
        return sortType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getPageNum() {
        return pageNum;
    }

    @Override
    public String getTag() {
        return "/bookdetail/bookReview/BookDetailBookReviewDetailAndReplyListEvent";
    }

    /**
     * The result is the DataBean of BookReviewDetailAndReplyListResult.
     */
    public static abstract class ReviewDetailCallback extends BaseRouterCallback<BookReviewDetailAndReplyListResult.DataBean>{
        public ReviewDetailCallback(LifecycleOwner owner) {
            super(owner);
        }
        
    }
}
