/*
 * Submits a recharge order and returns the parsed reply to the event callback. doAction writes the
 * primary and secondary ids into a JSON body and posts it to ApiUrls.rechargeAndroidV3Url with
 * secure set. The response handler parses a RechargeCommitEntity and passes it on only when its
 * result code is 0 and it carries data; otherwise the callback receives null.
 */
package com.jd.app.reader.pay.pay.action;

import com.jd.app.reader.pay.entity.RechargeCommitEntity;
import com.jd.app.reader.pay.pay.event.RechargeCommitEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCommitAction extends BaseDataAction<RechargeCommitEvent> {

    @Override
    public void doAction(RechargeCommitEvent event) {
        final long primaryId = event.getPrimaryId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pay_source_type", 1);
            // Ids of zero or less are left out of the body; for primaryId 5 and secondaryId 0 the
            // body is {"pay_source_type":1,"package_id":5,"source_type":1}.
            if (primaryId > 0) {
                jsonObject.put("package_id", primaryId);
            }
            if (event.getSecondaryId() > 0) {
                jsonObject.put("yuedou_amount", event.getSecondaryId());
            }
            int source = 1;
            jsonObject.put("source_type", source);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still posted with the fields added
            // so far.
            e.printStackTrace();
        }
        RequestData params = new RequestData();
        params.url = ApiUrls.rechargeAndroidV3Url;
        params.charset = jsonObject.toString();
        params.secure = true;
        NetRequests.postWithParams(params, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A network failure is reported as success with null, so a null entity covers both
                // a failed call and an unusable reply.
                onRouterSuccess(event.getCallBack(), null);
            }

            @Override
            public void onSuccess(int responseCode, Headers headers, String response) {
                RechargeCommitEntity rechargeCommitEntity = JsonUtils.fromJson(response, RechargeCommitEntity.class);
                if (rechargeCommitEntity != null && rechargeCommitEntity.getResultCode() == 0 && rechargeCommitEntity.getData() != null) {
                    onRouterSuccess(event.getCallBack(), rechargeCommitEntity);
                } else {
                    onRouterSuccess(event.getCallBack(), null);
                }

            }
        });
    }
}
