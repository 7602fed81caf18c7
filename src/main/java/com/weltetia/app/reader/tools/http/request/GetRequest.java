/*
 * Builds GET requests whose URL may first be re-encoded to ASCII and is then extended with the
 * encoded query parameters, carrying the tag and headers from BaseRequest.
 */
package com.weltetia.app.reader.tools.http.request;

import com.weltetia.app.reader.tools.http.util.UrlParamEncoder;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    /**
     * On by default; when turned off, the URL is sent as given, apart from the appended
     * parameters.
     */
    private boolean encodeUrl = true;

    private String buildGetUrl(boolean encodeUrl, String url) {
        if (url == null) {
            return null;
        }
        if (encodeUrl) {
            // Re-encode the URL as ASCII; on failure the original URL is kept
            try {
                // The URI constructor always quotes "%", so "%25" is turned back into "%" to keep
                // already-encoded characters encoded only once; for example "%20" stays "%20".
                URL rul = new URL(url);
                URI uri = new URI(rul.getProtocol(), rul.getUserInfo(), rul.getHost(),
                        rul.getPort(), rul.getPath(), rul.getQuery(), rul.getRef());
                url = uri.toASCIIString().replace("%25", "%");
            } catch (Exception e) {
            }
        }
        // This copy keeps empty-string values, unlike getQueryParams.
        Map<String, String> params = getQueryParamsCopy();
        if (params != null) {
            String paramUrl = UrlParamEncoder.encode(params, "UTF-8");
            paramUrl = paramUrl.trim();
            if (!paramUrl.equals("")) {
                // A lone "?" carries no parameters, so the URL is returned as it is.
                if (paramUrl.equals("?")) {
                    return url;
                }
                // A URL that already has a query gets "&", for example "/p?a=1" plus "b=2" gives
                // "/p?a=1&b=2"; any other URL gets "?".
                url += url.contains("?") ? "&" : "?";
                url += paramUrl;
            }
        }
        return url;
    }

    public void setEncodeUrl(boolean encodeUrl) {
        this.encodeUrl = encodeUrl;
    }

    @Override
    public Request build() {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildGetUrl(encodeUrl, getUrl())).tag(getTag()).headers(buildHeaders())
                .get();
        return requestBuilder.build();

    }
}
