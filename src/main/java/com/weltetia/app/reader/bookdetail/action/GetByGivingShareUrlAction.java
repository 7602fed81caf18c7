/*
 * Asks the server to join the giving activity for one ebook, sending the ebook id and share text,
 * and returns the parsed GetByGivingShareUrlEntity through the router callback. The POST body is a
 * JSON object built in doAction, with join_type fixed at 1. Any 2xx response is mapped with
 * JsonUtils, while a null entity or a parse exception fails with -1.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.event.GetByGivingShareUrlRequest;
import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareUrlEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import okhttp3.Headers;

import org.json.JSONObject;

public class GetByGivingShareUrlAction extends BaseDataAction<GetByGivingShareUrlRequest> {

	@Override
	public void doAction(GetByGivingShareUrlRequest request) {
		String ebookId = request.getEbookId();
		String sendWord = request.getShareContent();
		RequestData requestData = new RequestData();
		requestData.url = ApiUrls.activitySendAndGetJoinUrl;
		requestData.secure = false;

		try {
			JSONObject jsonObject = new JSONObject();
			// ebook_id is put as the String the request holds, so the JSON value is a quoted
			// string rather than a number.
			jsonObject.put("ebook_id", ebookId);
			jsonObject.put("send_word", sendWord);
			jsonObject.put("join_type", 1);
			requestData.charset = jsonObject.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			onRouterFail(request.getCallBack(), -1, e.getMessage());
		}

		NetRequests.postWithParams(requestData, new BaseParamRequest() {
			@Override
			public void onFailure(int i, Headers headers, Throwable throwable) {
				onRouterFail(request.getCallBack(), i, throwable.getMessage());
			}

			@Override
			public void onSuccess(int i, Headers headers, String s) {
				if ((i >= 200) && (i < 300)) {
					try {
						GetByGivingShareUrlEntity entity = JsonUtils.fromJson(s, GetByGivingShareUrlEntity.class);
						if (entity == null) {
							onRouterFail(request.getCallBack(), -1, "no data");
							return;
						}
						onRouterSuccess(request.getCallBack(), entity);
					} catch (Throwable e) {
						e.printStackTrace();
						onRouterFail(request.getCallBack(), -1, e.getMessage());
					}
				} else {
					// Non-2xx statuses fail with the HTTP code and an empty message; transport
					// errors above forward the network layer's own code.
					onRouterFail(request.getCallBack(), i, "");
				}
			}
		});
	}
}
