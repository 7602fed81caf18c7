/*
 * Posts a click record for a promote window, with its id and status, to the server and ignores the
 * outcome; nothing is reported back to the router caller.
 */
package com.weltetia.app.reader.main.action;

import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.router.book.ClickPromoteWindowParam;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickPromoteWindowLogAction extends BaseDataAction<ClickPromoteWindowParam> implements BookstoreMarker {
    @Override
    public void doAction(final ClickPromoteWindowParam param) {
        final RequestData objectRequest = new RequestData();
        objectRequest.url = ApiUrls.promoteWindowClickUrl;
        objectRequest.secure = false;

        JSONObject jsonObject = new JSONObject();
        try{
            // Appending an empty string sends both values as JSON strings, not numbers.
            jsonObject.put("promote_id", param.getPromoteId()+"");
            jsonObject.put("status", param.getStatus()+"");
        }catch (JSONException e){
            // If a put fails, the body is still sent with whatever fields were added before it.
            e.printStackTrace();
        }
        objectRequest.body = jsonObject.toString();

        // Both callbacks are empty, and doAction never calls onRouterSuccess, so the caller gets
        // no answer either way.
        NetRequests.postWithParams(objectRequest,new BaseParamRequest(){
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {

            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {

            }
        });
    }
}
