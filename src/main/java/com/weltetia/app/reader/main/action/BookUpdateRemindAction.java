package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.sync.BookUpdateRemindEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.BookUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update reminder of a serial book. Remind type 0 asks whether the user is reminded of new
 * chapters and answers that; type 1 turns the reminder on or off as the event's remind flag says
 * and answers the new state.
 */
public class BookUpdateRemindAction extends BaseDataAction<BookUpdateRemindEvent> {

    @Override
    public void doAction(final BookUpdateRemindEvent event) {
        long ebookId = BookUtils.toLong(event.getEbookId());
        if (ebookId <= 0) {
            onRouterFail(event.getCallBack(), -1, "ebookId <= 0");
            return;
        }
        if (event.getRemindType() == 0) {
            RequestConfig2 config = new RequestConfig2();
            config.url = ApiUrls.ebookUpdateRemindUrl;
            Map<String, String> params = new HashMap<>();
            params.put("ebook_id", String.valueOf(ebookId));
            config.headers = params;
            NetRequests.getWithParams(config, new RemindCallback(event) {
                @Override
                void onResult(JSONObject data) {
                    onRouterSuccess(event.getCallBack(), data != null && data.optBoolean("remind"));
                }
            });
        } else {
            RequestData requestData = new RequestData();
            requestData.url = ApiUrls.ebookUpdateRemindUrl;
            JSONObject body = new JSONObject();
            try {
                body.put("ebook_id", ebookId);
                body.put("remind", event.isRemind());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData.body = body.toString();
            NetRequests.postWithParams(requestData, new RemindCallback(event) {
                @Override
                void onResult(JSONObject data) {
                    onRouterSuccess(event.getCallBack(), event.isRemind());
                }
            });
        }
    }

    /**
     * Answers result_code 0 through onResult with the data object, anything else as a failure.
     */
    private abstract class RemindCallback extends BaseParamRequest {
        private final BookUpdateRemindEvent event;

        RemindCallback(BookUpdateRemindEvent event) {
            this.event = event;
        }

        abstract void onResult(JSONObject data);

        @Override
        public void onSuccess(int statusCode, Headers headers, String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("result_code", -1) == 0) {
                    onResult(json.optJSONObject("data"));
                } else {
                    onRouterFail(event.getCallBack(), json.optInt("result_code", -1), json.optString("message"));
                }
            } catch (JSONException | NullPointerException e) {
                onRouterFail(event.getCallBack(), statusCode, "Data Error");
            }
        }

        @Override
        public void onFailure(int statusCode, Headers headers, Throwable error) {
            onRouterFail(event.getCallBack(), statusCode, error == null ? null : error.getMessage());
        }
    }
}
