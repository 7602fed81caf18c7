/*
 * Commits payment for a run of online-novel chapters by posting ebook_id, start_chapter_id and
 * chapter_count securely to the chapter-pay-done URL. The parsed NetnovelPayDoneEntity is handed
 * to onRouterSuccess without any check of its result code; NetnovelPayCallback in
 * AutoBuyChapterBranchAction reads the code and data itself. Network failures and unparsable
 * replies both arrive as success with null.
 */
package com.jd.app.reader.pay.pay.action;

import com.jd.app.reader.pay.entity.NetnovelPayDoneEntity;
import com.jd.app.reader.pay.pay.event.NetnovelCommitPayEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 网文提交支付
*/
public class NetnovelCommitPayAction extends BaseDataAction<NetnovelCommitPayEvent> {

    @Override
    public void doAction(NetnovelCommitPayEvent event) {
        long ebookId = event.getEbookId();
        String startChapterId = event.getStartChapterId();
        int chapterCount = event.getChapterCount();
        // A null start chapter returns without any callback; ebookId and chapterCount are not
        // checked.
        if(startChapterId==null){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ebook_id", ebookId);
            object.put("start_chapter_id", startChapterId);
            object.put("chapter_count", chapterCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.chapterPayDoneUrl;
        requestData.charset = object.toString();
        requestData.secure = true;
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                // A transport failure is reported as success with null, which NetnovelPayCallback
                // in AutoBuyChapterBranchAction turns into a failure with code 1.
                onRouterSuccess(event.getCallBack(), null);
            }

            @Override
            public void onSuccess(int i, Headers headers, String s) {
                NetnovelPayDoneEntity entity = JsonUtils.fromJson(s, NetnovelPayDoneEntity.class);
                // Both branches call onRouterSuccess, and a non-null entity is passed on even when
                // its result code is nonzero.
                if (entity != null) {
                    onRouterSuccess(event.getCallBack(), entity);
                } else {
                    onRouterSuccess(event.getCallBack(), null);
                }
            }
        });
    }
}
