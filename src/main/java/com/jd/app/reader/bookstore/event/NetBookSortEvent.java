/*
 * Holds the filters and paging for one page of a category book list: category id, level, word
 * count, status, update time, page, page size and sort index. The book sort action copies each
 * into a query parameter, except the category id, which goes into the URL, and the sort index,
 * which picks one of four sort keys. Its tag names the request, and the nested callback type
 * receives a BSSecoundSortListEntity.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class NetBookSortEvent extends DataRequest {

    /**
     * catgLevel
     */
    private int catgLevel;

    /**
     * page
     */
    private int page;

    /**
     * pageSize
     */
    private int pageSize;

    /**
     * 类目id
     */
    private int categoryId;

    /**
     * sortIndex
     */
    private int sortIndex;

    /**
     * status
     */
    private int status;

    /**
     * updateTime
     */
    private int updateTime;

    /**
     * wordCount
     */
    private int wordCount;


    /**
     * 类目的id。
     */
    public int getCategoryId() {
        // This id is formatted into the endpoint path, not sent as a query parameter.
        return categoryId;
    }

    /**
     * pageSize
     *
     * @return pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * page
     *
     * @return page
     */
    public int getPage() {
        // Page 1 is treated specially: a bad response on it yields an empty list instead of an
        // error.
        return page;
    }

    /**
     * sortIndex
     *
     * @return sortIndex
     */
    public int getSortIndex() {
        // This is used directly as an index into a four-entry sort table, so valid values are 0 to
        // 3; for example, 3 selects sort key 6_1.
        return sortIndex;
    }

    /**
     * 状态码
     */
    public int getStatus() {
        return status;
    }

    /**
     * updateTime
     *
     * @return updateTime
     */
    public int getUpdateTime() {
        return updateTime;
    }

    /**
     * wordCount
     *
     * @return wordCount
     */
    public int getWordCount() {
        // Every int field is always sent, because primitives have no unset state; a field that was
        // never set goes out as "0".
        return wordCount;
    }

    /**
     * catgLevel
     *
     * @param catgLevel catgLevel
     */
    public void setCatgLevel(int catgLevel) {
        this.catgLevel = catgLevel;
    }

    /**
     * categoryId
     *
     * @param categoryId categoryId
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * pageSize
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * sortIndex
     *
     * @param sortIndex sortIndex
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * 状态码
     *
     * @param status 状态码
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * updateTime
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * wordCount
     *
     * @param wordCount wordCount
     */
    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * catgLevel
     *
     * @return catgLevel
     */
    public int getCatgLevel() {
        // This is sent under the key catg_level, spelled differently from the cat_level key used
        // for audio categories.
        return catgLevel;
    }


    @Override
    public String getTag() {
        return "/bookstore/BSGetNetBookSortDataEvent";
    }

    public static abstract class NetBookSortCallback extends BaseRouterCallback<BSSecoundSortListEntity> {

        public NetBookSortCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
