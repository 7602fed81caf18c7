/*
 * Asks a resolution endpoint for the IPs of the five domains DnsHostMapper handles, passing them
 * in the "dn" header. On a successful reply with retCode 0, each returned entry is written both to
 * the matching DnsHostMapper field and to PreferenceHelper under a per-domain key. On a non-zero
 * retCode, malformed JSON or a request failure, each key is set to its own domain name instead,
 * and the in-memory fields keep their previous values.
 */
package com.weltetia.app.reader.tools.transferip;

import android.content.Context;

import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.preferences.PreferenceHelper;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求各域名的解析 IP，结果保存到 DnsHostMapper 的内存变量和本地存储中。
 */
public class DnsUpdater {

    public void fetchDnsResolution(Context context) {
        Map<String, String> headers = new HashMap<>();
        // Comma-separated list of the domains to resolve, matching the case labels in the switch
        // below.
        headers.put("dn", "img-store.cdn.example,files.shop.example,api.books.example,objects.shop.example,static.cdn.example");

        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.legacyIpUrl;
        config.secure = false;
        config.headers = headers;
        NetRequests.get(ApiUrls.legacyIpUrl, headers, null, null, new BaseParamRequest() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // A non-200 status or a null body returns without writing anything, unlike the
                // failure paths, which reset the stored values.
                if (statusCode != 200 || response == null) {
                    return;
                }
                // Quick text check; a body without "retCode" also ends with no write at all.
                if (response != null && response.contains("retCode")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int retCode = jsonObject.getInt("retCode");
                        if (retCode == 0) {
                            // The body is parsed a second time, into beans, once retCode confirms
                            // success.
                            DNSRequestResultBean resultBean = JsonUtils.fromJson(response, DNSRequestResultBean.class);
                            List<DNSResolutionIPsBean> result = resultBean.getData();
                            for (DNSResolutionIPsBean entry : result) {
                                String dn = entry.getDn();
                                // Each preference key is a fixed string separate from its case
                                // label, so renaming a domain here does not move where its IP is
                                // stored; entries with other names are skipped.
                                switch (dn) {
                                    case "files.shop.example":
                                        DnsHostMapper.fileStorageIp = entry.getItem();
                                        PreferenceHelper.getInstance().putString(context,"dn_storage.jd.com",entry.getItem());
                                        break;
                                    case "api.books.example":
                                        DnsHostMapper.apiIp = entry.getItem();
                                        PreferenceHelper.getInstance().putString(context,"dn_jdread-api.jd.com",entry.getItem());
                                        break;
                                    case "objects.shop.example":
                                        DnsHostMapper.objectStorageIp = entry.getItem();
                                        PreferenceHelper.getInstance().putString(context,"dn_jss.jd.com",entry.getItem());
                                        break;
                                    case "img-store.cdn.example":
                                        DnsHostMapper.imageStorageIp = entry.getItem();
                                        PreferenceHelper.getInstance().putString(context,"dn_storage_360buyimg_com",entry.getItem());
                                        break;
                                    case "static.cdn.example":
                                        DnsHostMapper.staticImageIp = entry.getItem();
                                        PreferenceHelper.getInstance().putString(context,"dn_s_360buyimg_com",entry.getItem());
                                        break;
                                }
                            }
                        }else {
                            // A non-zero retCode stores each domain name in place of an IP and
                            // leaves DnsHostMapper's fields as they were.
                            PreferenceHelper.getInstance().putString(context,"dn_storage_360buyimg_com","img-store.cdn.example");
                            PreferenceHelper.getInstance().putString(context,"dn_s_360buyimg_com","static.cdn.example");
                            PreferenceHelper.getInstance().putString(context,"dn_storage.jd.com","files.shop.example");
                            PreferenceHelper.getInstance().putString(context,"dn_jdread-api.jd.com","api.books.example");
                            PreferenceHelper.getInstance().putString(context,"dn_jss.jd.com","objects.shop.example");
                        }
                    } catch (JSONException e) {
                        // Applies the same reset as a non-zero retCode when the body is not valid
                        // JSON or lacks an integer retCode.
                        PreferenceHelper.getInstance().putString(context,"dn_storage_360buyimg_com","img-store.cdn.example");
                        PreferenceHelper.getInstance().putString(context,"dn_s_360buyimg_com","static.cdn.example");
                        PreferenceHelper.getInstance().putString(context,"dn_storage.jd.com","files.shop.example");
                        PreferenceHelper.getInstance().putString(context,"dn_jdread-api.jd.com","api.books.example");
                        PreferenceHelper.getInstance().putString(context,"dn_jss.jd.com","objects.shop.example");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {
                // A request failure applies the same reset, whatever the status code.
                PreferenceHelper.getInstance().putString(context,"dn_storage_360buyimg_com","img-store.cdn.example");
                PreferenceHelper.getInstance().putString(context,"dn_s_360buyimg_com","static.cdn.example");
                PreferenceHelper.getInstance().putString(context,"dn_storage.jd.com","files.shop.example");
                PreferenceHelper.getInstance().putString(context,"dn_jdread-api.jd.com","api.books.example");
                PreferenceHelper.getInstance().putString(context,"dn_jss.jd.com","objects.shop.example");
            }
        });
    }
}
