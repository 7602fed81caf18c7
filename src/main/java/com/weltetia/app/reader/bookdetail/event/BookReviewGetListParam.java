package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Paged request for a book's review list, with sort and filter options.
 */
public class BookReviewGetListParam extends DataRequest {
    private long ebookId;
    private int page;
    private int pageSize;
    private int index;
    private int sort;
    /**
     * Stays false unless the six-argument constructor is used.
     */
    private boolean lowComments;//是否请求折叠（低分）书评，默认false

    /**
     * The short form passes sort 2 and leaves lowComments false.
     */
    public BookReviewGetListParam(long ebook, int page, int pageSize, int index) {
        this(ebook, page, pageSize, index, 2);
    }

    /**
     * Delegates to the five-argument constructor first, then sets lowComments. That is the only
     * path that sets it.
     */
    public BookReviewGetListParam(long ebookId, int page, int pageSize, int index, int sort, boolean lowComments) {
        this(ebookId, page, pageSize, index, sort);
        this.lowComments = lowComments;
    }

    /**
     * All other constructors end here. index is the number of reviews already shown.
     */
    public BookReviewGetListParam(long ebookId, int page, int pageSize, int index, int sort) {
        this.ebookId = ebookId;
        this.page = page;
        this.pageSize = pageSize;
        this.index = index;
        this.sort = sort;
    }

    public long getEbookId() {
        return ebookId;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getIndex() {
        return index;
    }

    public int getSort() {
        return sort;
    }

    public boolean isLowComments() {
        return lowComments;
    }

    @Override
    public String getTag() {
        return "/bookdetail/bookReview/getList";
    }

    /**
     * The callback receives the whole EbookCommentResult, not a nested DataBean.
     */
    public static abstract class CommentListCallback extends BaseRouterCallback<EbookCommentResult>{
        public CommentListCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
