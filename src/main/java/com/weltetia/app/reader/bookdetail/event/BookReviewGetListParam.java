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
    private int pageNum;
    private int pageSize;
    private int sortType;
    private int filterType;
    /**
     * Stays false unless the six-argument constructor is used.
     */
    private boolean withReplies;//是否携带回复，默认false

    /**
     * The short form passes filterType 2 and leaves withReplies false.
     */
    public BookReviewGetListParam(long ebook,int pageNum,int pageSize,int sortType){
        this(ebook,pageNum,pageSize,sortType, 2);
    }

    public int getSortType() {
        return sortType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getFilterType() {
        return filterType;
    }

    public boolean isWithReplies() {
        return withReplies;
    }

    public long getEbookId() {
        return ebookId;
    }

    /**
     * Delegates to the five-argument constructor first, then sets withReplies. That is the only
     * path that sets it.
     */
    public BookReviewGetListParam(long ebookId, int pageNum, int pageSize, int sortType, int filterType, boolean withReplies){
        this(ebookId,pageNum,pageSize,sortType,filterType);
        this.withReplies = withReplies;
    }

    /**
     * All other constructors end here. withReplies keeps its default false.
     */
    public BookReviewGetListParam(long ebookId, int pageNum, int pageSize, int sortType, int filterType){
        this.ebookId = ebookId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.filterType = filterType;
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
