/*
 * Builds and rewrites request URLs. appendQueryParams adds encoded parameters that the URL does
 * not already carry. getUrlPath extracts the path part of a URL. switchApiServer sends the two
 * known API hosts to test servers when AppConfig.apiEnvironment is 2 or 3.
 */
package com.weltetia.app.reader.tools.util;

import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.http.util.UrlParamEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class UrlUtils {

    /**
     * 在最后拼接参数, url 中已有的参数不再重复拼接
     *
     * @param urlStr url
     * @param map    url 参数
     * @return 带参数的url
     */
    public static String appendQueryParams(String urlStr, Map<String, String> map) {
        try {
            // Keys already in the URL are removed from the caller's map, so the map passed in is
            // changed. A parse failure is printed and all entries are kept.
            for (String param : Uri.parse(urlStr).getQueryParameterNames()) {
                map.remove(param);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        String params = UrlParamEncoder.encode(map, "UTF-8").trim();
        // An encoder result of "" or "?" means there is nothing to add, so the URL is returned as
        // it was.
        if (!params.equals("") && !params.equals("?")) {
            if (null != urlStr && urlStr.contains("?")) {
                // The joining character depends on the URL. "a?b=1" plus c=2 becomes "a?b=1&c=2".
                // "a?" becomes "a?c=2". A URL without "?" also becomes "a?c=2".
                if (urlStr.lastIndexOf("?") == urlStr.length() - 1) {
                    urlStr = urlStr + params;
                } else {
                    urlStr = urlStr + "&" + params;
                }
            } else {
                urlStr = urlStr + "?" + params;
            }
        }
        return urlStr;
    }

    public static String appendParams(String urlStr, Map<String, String> map) {
        return appendQueryParams(urlStr, map);
    }

    /**
     * 获取地址的路径, 如果为空或不是标准的地址格式, 返回空
     */
    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URL u = new URL(url);
            return u.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 切换不同环境的服务器地址
     */
    public static String switchApiServer(String src) {
        // When the environment is 0 or src is null, the URL comes back unchanged.
        if (AppConfig.apiEnvironment != 0 && src != null) {
            try {
                boolean isHttps = src.startsWith("https://");
                boolean isReaderApi = false;
                boolean isBizApi = false;
                if (isHttps) {
                    isReaderApi = src.startsWith("https://reader-api.example");
                    isBizApi = src.startsWith("https://biz-api.example");
                } else {
                    isReaderApi = src.startsWith("http://reader-api.example");
                    isBizApi = src.startsWith("http://biz-api.example");
                }
                // Only URLs starting with one of the two host prefixes are rewritten.
                if (isReaderApi || isBizApi) {
                    // 2、3 分别切到 s1、s2 服务器, 其余不变
                    switch (AppConfig.apiEnvironment) {
                        case 0:
                            return src;
                        case 2:
                            String apiServer = "http://";
                            if (isHttps) {
                                if (isReaderApi) {
                                    apiServer += "reader-api-s1";
                                    src = apiServer + src.substring(18);
                                } else {
                                    apiServer += "biz-api-s1";
                                    src = apiServer + src.substring(15);
                                }
                            } else {
                                if (isReaderApi) {
                                    apiServer += "reader-api-s1";
                                    src = apiServer + src.substring(17);
                                } else {
                                    apiServer += "biz-api-s1";
                                    src = apiServer + src.substring(14);
                                }
                            }
                            break;
                        case 3:
                            apiServer = "http://";
                            if (isHttps) {
                                if (isReaderApi) {
                                    apiServer += "reader-api-s2";
                                    // Same offsets as environment 2, but the host gets the -s2
                                    // suffix.
                                    src = apiServer + src.substring(18);
                                } else {
                                    apiServer += "biz-api-s2";
                                    src = apiServer + src.substring(15);
                                }
                            } else {
                                if (isReaderApi) {
                                    apiServer += "reader-api-s2";
                                    src = apiServer + src.substring(17);
                                } else {
                                    apiServer += "biz-api-s2";
                                    src = apiServer + src.substring(14);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return src;
    }
}
