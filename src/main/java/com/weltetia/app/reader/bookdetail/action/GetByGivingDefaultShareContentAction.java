/*
 * Fetches the default share text for the giving activity with a GET to a fixed URL and returns the
 * parsed GetByGivingShareContentEntity through the router callback. Any 2xx status is accepted.
 * Other codes fail with that code and an empty message, and transport errors pass on the network
 * code and message. An empty body, a null parse result or anything thrown while parsing fails with
 * -1.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.tools.util.StringUtils;

import com.weltetia.app.reader.bookdetail.event.DefaultShareContentRequestParams;
import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareContentEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import okhttp3.Headers;

public class GetByGivingDefaultShareContentAction extends BaseDataAction<DefaultShareContentRequestParams> {

	@Override
	public void doAction(DefaultShareContentRequestParams request) {
		RequestConfig2 requestConfig = new RequestConfig2();
		requestConfig.url = ApiUrls.activitySendAndGetInfoUrl;
		requestConfig.secure = false;

		NetRequests.get(requestConfig, new BaseParamRequest() {
			@Override
			public void onFailure(int i, Headers headers, Throwable throwable) {
				onRouterFail(request.getCallBack(), i, throwable.getMessage());
			}

			@Override
			public void onSuccess(int i, Headers headers, String s) {
				if ((i >= 200) && (i < 300)) {
					try {
						if (StringUtils.isEmpty(s)) {
							onRouterFail(request.getCallBack(), -1, "NO DATA !");
							return ;
						}

						GetByGivingShareContentEntity entity = JsonUtils.fromJson(s, GetByGivingShareContentEntity.class);
						if (entity == null) {
							onRouterFail(request.getCallBack(), -1, "");
							return;
						}
						onRouterSuccess(request.getCallBack(), entity);
					} catch (Throwable e) {
						e.printStackTrace();
						onRouterFail(request.getCallBack(), -1, e.getMessage());
					}
				} else {
					onRouterFail(request.getCallBack(), i, "");
				}
			}
		});
	}
}
