/*
 * Loads the list of recharge packages with a GET to the recharge package URL and parses the reply
 * as a RechargeItemServerEntity. Each server DataBean is then wrapped in a RechargeItemEntity with
 * selection cleared, keeping the server's order. Failures are reported through onRouterSuccess
 * with a null list rather than onRouterFail, so null stands for any error.
 */
package com.jd.app.reader.pay.pay.action;

import com.jd.app.reader.pay.entity.RechargeItemEntity;
import com.jd.app.reader.pay.entity.RechargeItemServerEntity;
import com.jd.app.reader.pay.pay.event.GetRechargeItemEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 获取充值列表
 */
public class GetRechargeItemAction extends BaseDataAction<GetRechargeItemEvent> {

    @Override
    public void doAction(GetRechargeItemEvent event) {
        // No parameters are set; the request carries only the URL.
        RequestConfig2 requestConfig = new RequestConfig2();
        requestConfig.url = ApiUrls.rechargePackageUrl;
        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                // A network failure is reported as success with a null list.
                onRouterSuccess(event.getCallBack(), null);
            }

            @Override
            public void onSuccess(int i, Headers headers, String s) {
                RechargeItemServerEntity entity = JsonUtils.fromJson(s, RechargeItemServerEntity.class);

                // An empty data list passes this check and yields an empty list, which differs
                // from the null sent for a failed fetch.
                if (entity == null || entity.getResultCode() != 0 || entity.getData() == null) {
                    onRouterSuccess(event.getCallBack(), null);
                } else {
                    List<RechargeItemEntity> rechargeItemEntities = new ArrayList<>();
                    for (RechargeItemServerEntity.DataBean dataBean : entity.getData()) {
                        RechargeItemEntity rechargeItemEntity = new RechargeItemEntity();
                        rechargeItemEntity.setDataBean(dataBean);
                        // Every item starts unselected.
                        rechargeItemEntity.setSelected(false);
                        rechargeItemEntities.add(rechargeItemEntity);
                    }
                    onRouterSuccess(event.getCallBack(), rechargeItemEntities);
                }
            }
        });
    }
}
