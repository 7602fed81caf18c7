/*
 * Describes one page of new circle entries by index and period, routed under
 * "/tob/GetNewCircleInfoEvent". The constructor does not take the page size; its initializer fixes
 * it at 20. GetNewCircleInfoAction sends all three values as text, and the nested callback
 * receives the TobCircleNewResult.DataBean it extracts.
 */
package com.jd.app.reader.tob.recommend.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.tob.recommend.entity.TobCircleNewResult;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetNewCircleInfoEvent extends DataRequest {
    private int index;
    private int pageSize = 20;
    private int period;

    public GetNewCircleInfoEvent(int index, int period) {
        this.index = index;
        this.period = period;
    }

    public int getIndex() {
        return index;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPeriod() {
        return period;
    }

    @Override
    public String getTag() {
        return "/tob/GetNewCircleInfoEvent";
    }

    public static abstract class GetNewCircleInfoCallback extends BaseRouterCallback<TobCircleNewResult.DataBean> {


        public GetNewCircleInfoCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
