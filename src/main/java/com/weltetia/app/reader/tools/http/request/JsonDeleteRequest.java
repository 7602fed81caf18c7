/*
 * Builds a DELETE request with a JSON string body typed as UTF-8 JSON, taking its URL, tag and
 * headers from BaseRequest.
 */
package com.weltetia.app.reader.tools.http.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonDeleteRequest extends BaseRequest {

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Defaults to an empty string, so a request whose body was never set goes out with a
     * zero-length JSON body.
     */
    private String body = "";

    @Override
    public Request build() {

        RequestBody requestBody = RequestBody.create(jsonMediaType, body);
        Request.Builder requestBuilder = new Request.Builder().url(getUrl()).tag(getTag())
                .headers(buildHeaders()).delete(requestBody);
        return requestBuilder.build();
    }

    public void setBody(String body) {
        this.body = body;
    }

}
