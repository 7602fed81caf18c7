/*
 * Fetches a comic's catalog and returns it as a ComicCatalogInfo through the router callback. It
 * checks connectivity first and appends the book id to the v2 catalog URL. On response it pulls
 * the "data" field out of the JSON envelope before mapping it with JsonUtils. Each failure reports
 * code -1, except transport failures, which pass on the network layer's code and message.
 */
package com.weltetia.app.reader.bookdetail.action;

import android.text.TextUtils;

import com.weltetia.app.reader.bookdetail.event.ComicCatalogRequest;
import com.weltetia.app.reader.bookdetail.comics.model.ComicCatalogInfo;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicBookCatalogAction extends BaseDataAction<ComicCatalogRequest> {
	@Override
	public void doAction(ComicCatalogRequest request) {
		if(!NetWorkUtils.isNetworkConnected(app)){
			onRouterFail(request.getCallBack(), -1, "network is not connect");
			return;
		}
		String catalogId = request.getBookId();
		String url = ApiUrls.ebookCatalogV2Url + catalogId;
		RequestConfig2 requestConfig = new RequestConfig2();
		requestConfig.url = url;
		requestConfig.secure = false;
		NetRequests.get(requestConfig, new BaseParamRequest() {
			@Override
			public void onFailure(int i, Headers headers, Throwable throwable) {
				onRouterFail(request.getCallBack(), i, throwable.getMessage());
			}

			@Override
			public void onSuccess(int i, Headers headers, String s) {
				// The status code is not checked in this callback, so an empty body is the only
				// rejection before parsing.
				if(TextUtils.isEmpty(s)){
					onRouterFail(request.getCallBack(), -1, "data is null");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(s);
					// getString throws JSONException when "data" is absent, which lands in the
					// catch below; a "data" field that is present but empty is caught by the next
					// check instead.
					String data = jsonObject.getString("data");
					if(TextUtils.isEmpty(data)){
						onRouterFail(request.getCallBack(), -1, "data is null");
						return;
					}
					ComicCatalogInfo comicCatalogInfo = JsonUtils.fromJson(data, ComicCatalogInfo.class);
					onRouterSuccess(request.getCallBack(), comicCatalogInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					onRouterFail(request.getCallBack(), -1, "data parse exception");
				}
			}
		});
	}
}
