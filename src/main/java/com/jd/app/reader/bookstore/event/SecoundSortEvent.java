/*
 * Holds the filters and paging for a second-level sort list request: sort id, sort type, act type,
 * update time, status, page and page size. Its tag names the request, and results come back as a
 * BSSecoundSortListEntity through the nested callback type. Act type starts as null and becomes
 * non-null once setActType is called, which lets "never set" be told apart from every int value.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class SecoundSortEvent extends DataRequest {

    /**
     * actType
     */
    private Integer actType = null;

    /**
     * Returns null until setActType is called. After that it always returns a boxed value, because
     * the setter takes a primitive int.
     */
    public Integer getActType() {
        return actType;
    }

    /**
     * updateTime
     */
    private int updateTime;

    /**
     * sortId
     */
    private int sortId;

    /**
     * page
     */
    private int page;

    /**
     * pageSize
     */
    private int pageSize;

    /**
     * status
     */
    private int status;

    /**
     * sortType
     */
    private int sortType;

    /**
     * updateTime
     *
     * @return updateTime
     */
    public int getUpdateTime() {
        return updateTime;
    }

    /**
     * sortId
     *
     * @return sortId
     */
    public int getSortId() {
        return sortId;
    }

    /**
     * page
     *
     * @return page
     */
    public int getPage() {
        return page;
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
     * status
     *
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * sortType
     *
     * @return sortType
     */
    public int getSortType() {
        return sortType;
    }

    /**
     * actType
     *
     * @param actType actType
     */
    public void setActType(int actType) {
        // The int is autoboxed here, so once this runs the field can never return to null.
        this.actType = actType;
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
     * sortId
     *
     * @param sortId sortId
     */
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * page
     */
    public void setPage(int page) {
        // The int fields other than actType default to 0 when never set, so 0 cannot be told apart
        // from "not set".
        this.page = page;
    }

    /**
     * pageSize
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * sortType
     *
     * @param sortType sortType
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSGetSecoundSortDataEvent";
    }

    public static abstract class SecoundSortCallback extends BaseRouterCallback<BSSecoundSortListEntity> {

        public SecoundSortCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
