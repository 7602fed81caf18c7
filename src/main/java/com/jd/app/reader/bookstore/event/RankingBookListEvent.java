/*
 * Describes one page of a ranking list: kind, type, period, optional category id and paging. The
 * ranking list action appends kind to the URL and sends the rest as query parameters. The nested
 * callback type receives a BSRankingBookListEntity.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.BSRankingBookListEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class RankingBookListEvent extends DataRequest {

    private int page;

    private int pageSize;

    /**
     * 榜单周期
     */
    private String period;

    /**
     * 榜单列表的种类
     */
    private int kind;

    /**
     * 类型
     */
    private int type;
    /**
     * 分类id
     */
    private int catId;


    /**
     * The period is sent as given; it has no default and stays null until set.
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public int getKind() {
        return kind;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getCatId() {
        return catId;
    }

    /**
     * The kind becomes the URL's last path segment rather than a query parameter.
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Only positive ids are sent, so leaving this at 0 omits the catid parameter.
     */
    public void setCatId(int catId) {
        this.catId = catId;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSGetRankingBookListDataEvent";
    }

    public static abstract class RankingBookListCallback extends BaseRouterCallback<BSRankingBookListEntity> {

        public RankingBookListCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
