/*
 * Carries the query settings for one page of a category's audio books: category id, filter,
 * status, act type, level, page, page size and sort index. The data action reads these to build
 * its request and may reset the sort index when it is out of range. getTag returns the key that
 * names this request, and results come back as a BSSecoundSortListEntity through the nested
 * callback type.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class CategoriesAudioBooksEvent extends DataRequest {

    /**
     * 类目id
     */
    private int audioId;
    /**
     * 筛选
     */
    private int filter;

    /**
     * 页码
     */
    private int page;
    /**
     * 排序方式在排序数组中的下标
     */
    private int sortIndex;
    /**
     * act_type
     */
    private Integer actType = null;
    /**
     * 状态码
     */
    private int status;

    /**
     * Returns null unless setActType was called with a value, and in that case the action omits
     * act_type.
     */
    public Integer getActType() {
        return actType;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public int getAudioId() {
        return audioId;
    }

    public int getFilter() {
        return filter;
    }

    public int getPage() {
        return page;
    }

    /**
     * This is an index into the action's sort table; a value at or past the table's length is
     * reset to 0 by the action.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * 设置状态码
     *
     * @param status 状态码
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取状态码
     *
     * @return 状态码
     */
    public int getStatus() {
        return status;
    }

    public void setActType(Integer actType) {
        this.actType = actType;
    }

    /**
     * 类目层级
     */
    private int catLevel;


    public int getCatLevel() {
        return catLevel;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    /**
     * Page 1 is the only page on which a bad response turns into an empty list instead of an
     * error.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 每页条目个数
     */
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setCatLevel(int catLevel) {
        this.catLevel = catLevel;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSGetCategoriesAudioBooksDataEvent";
    }

    /**
     * Subclasses receive the parsed list entity, or an empty one when the first page had a bad
     * response.
     */
    public static abstract class CategoriesAudioBooksCallback extends BaseRouterCallback<BSSecoundSortListEntity> {

        public CategoriesAudioBooksCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
