/*
 * Parameterless request for the ranking types. Only its tag and its callback type, which receives
 * a BSRankingEntity, carry meaning.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.BSRankingEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * 榜单排行事件。
 */
public class RankingEvent extends DataRequest {

    @Override
    public String getTag() {
        return "/bookstore/BSGetRankingDataEvent";
    }

    public static abstract class RankingCallback extends BaseRouterCallback<BSRankingEntity> {

        public RankingCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
