/*
 * Posts a book review for one ebook and reports the outcome through the request's router callback.
 * The ebook id is formatted into the comments URL, and the review JSON travels in the request
 * data. On response, only HTTP 200 with a parsed result code of 0 counts as success, passing on
 * the comment result from the entity's data.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.event.BookReviewRequestParams;
import com.weltetia.app.reader.bookdetail.entity.BookDetailWriteBookReviewResultEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import okhttp3.Headers;

import org.json.JSONObject;

public class BookDetailWriteBookReviewAction extends BaseDataAction<BookReviewRequestParams> {

	@Override
	public void doAction(BookReviewRequestParams request) {
		long ebookId = request.getEbookId();
		JSONObject reviewJson = request.getReviewJson();

		// String.format substitutes the long ebook id into the placeholder of the comments URL
		// template.
		String url = String.format(ApiUrls.ebookCommentsUrl, ebookId);
		RequestData requestData = new RequestData();
		requestData.url = url.toString();
		requestData.charset = reviewJson.toString();
		requestData.secure = false;
		requestData.body = "/bookdetail/bookReview/writeToSend";
		NetRequests.postWithParams(requestData, new BaseParamRequest() {
			@Override
			public void onFailure(int i, Headers headers, Throwable throwable) {
				onRouterFail(request.getCallBack(), i, throwable.getMessage());
			}

			@Override
			public void onSuccess(int code, Headers headers, String s) {
				// Any status other than 200, including other 2xx codes, fails with the HTTP code
				// and an empty message.
				if(code == 200) {
					BookDetailWriteBookReviewResultEntity entity = JsonUtils.fromJson(s, BookDetailWriteBookReviewResultEntity.class);
					if (entity.getResultCode() == 0) {
						onRouterSuccess(request.getCallBack(), entity.getData().getCommentResult());
					} else {
						onRouterFail(request.getCallBack(), entity.getResultCode(), entity.getMessage());
					}
				} else {
					onRouterFail(request.getCallBack(), code, "");
				}
			}
		});
	}
}
