/*
 * Resolves a URL's host to a numeric address over HTTP instead of system DNS, and returns the URL
 * with the host swapped for that address. resolve parses the host and hands it to resolveHost,
 * which tries the batch server first for five listed hosts, then the single-name server, then a
 * storage-host substitution. Every stage reports back with the original URL. Results from both
 * servers go into two static maps shared by every instance and guarded by the class lock, where
 * they stay until clearCaches empties them.
 */
package com.weltetia.app.reader.tools.network;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.weltetia.app.reader.tools.network.HttpClient;
import com.weltetia.app.reader.tools.http.handler.StringResponseHandler;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Headers;

public final class DNSReverseHijack {
    /**
     * Filled by one batch request from queryJdServer; once it holds any entry, queryJdServer
     * answers only from it and makes no further request.
     */
    private static Map<String, ResolvedHost> jdServerCache = new HashMap();
    /**
     * Per-host results of queryDnsPod, one host added per successful response.
     */
    private static Map<String, ResolvedHost> dnsPodCache = new HashMap();
    private HttpClient httpClient;

    /**
     * The HTTP DNS servers. The reader.api.base setting (see ServerUrls) points them at the local
     * server too.
     */
    private static final String DNS_POD_BASE = System.getProperty("reader.api.base", "http://119.29.29.29");
    private static final String DNS_BATCH_BASE = System.getProperty("reader.api.base", "http://203.0.113.10");

    public interface ResolveCallback {
        void onResolved(String url, @NonNull ResolvedHost resolvedHost);

        /**
         * code is -1 on every failure path in this class; host may be empty or null when the URL
         * itself was unusable.
         */
        void onFailure(String url, String host, int code);
    }

    public DNSReverseHijack(HttpClient client) {
        this.httpClient = client;
    }

    // Known hosts go through the own HTTP DNS server first, falling back to the public resolver.
    private void resolveHost(String url, String host, ResolveCallback callback) {
        // Matching is a substring test on the whole URL, so a listed host anywhere in it, path or
        // query included, selects the batch server.
        boolean isKnownHost = false;
        if (url.contains("files.cdn-one.example") || url.contains("files.reader.example") || url.contains("api.reader.example") || url.contains("objects.reader.example") || url.contains("img.cdn-one.example")) {
            isKnownHost = true;
        }
        if (isKnownHost) {
            queryJdServer(url, host, new ResolveCallback() {
                @Override
                public void onResolved(String resolvedUrl, @NonNull ResolvedHost resolvedHost) {
                    callback.onResolved(url, resolvedHost);
                }

                @Override
                public void onFailure(String failedUrl, String failedHost, int code) {
                    DNSReverseHijack.this.resolveByDnsPod(url, failedHost, callback);
                }
            });
        } else {
            resolveByDnsPod(url, host, callback);
        }
    }

    /**
     * A cached entry is reused with no request and no expiry; otherwise one GET asks about this
     * single host and the answer is cached before it is applied.
     */
    private void queryDnsPod(final String url, final String host, @NonNull final ResolveCallback callback) {
        ResolvedHost cached = getDnsPodEntry(host);
        if (cached != null) {
            ResolvedHost entry = rewriteHostToIp(url, cached);
            if (entry != null) {
                callback.onResolved(url, entry);
            } else {
                callback.onFailure(url, host, -1);
            }
            return;
        }
        this.httpClient.get(DNS_POD_BASE + "/d?dn=" + host, new StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    Map<String, ResolvedHost> data = new HashMap<>();
                    // The response may list several addresses separated by ';', only the first is used.
                    if (responseString.contains(";")) {
                        String[] ips = responseString.split(";");
                        data.put(host, new ResolvedHost(host, ips[0]));
                    } else {
                        data.put(host, new ResolvedHost(host, responseString));
                    }
                    // The entry is stored before it is checked, so a body that is not an address
                    // stays cached and later cache hits fail the same way without a new request.
                    DNSReverseHijack.this.cacheDnsPodResults(data);
                    ResolvedHost entry = DNSReverseHijack.getDnsPodEntry(host);
                    entry = DNSReverseHijack.this.rewriteHostToIp(url, entry);
                    if (entry != null) {
                        callback.onResolved(url, entry);
                    } else {
                        callback.onFailure(url, host, -1);
                    }
                } else {
                    callback.onFailure(url, host, -1);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                callback.onFailure(url, host, -1);
            }
        });
    }

    /**
     * Static synchronized methods lock the class and instance ones lock their object and then the
     * class, so every cache access goes through the class lock. clearCaches empties the maps but
     * never nulls them.
     */
    private static synchronized ResolvedHost getDnsPodEntry(String host) {
        ResolvedHost resolvedHost;
        synchronized (DNSReverseHijack.class) {
            if (dnsPodCache == null) {
                dnsPodCache = new HashMap();
            }
            resolvedHost = dnsPodCache.get(host);
        }
        return resolvedHost;
    }

    /**
     * Returns null when the host was not in the last batch answer.
     */
    public static synchronized ResolvedHost getJdServerEntry(String host) {
        ResolvedHost resolvedHost;
        synchronized (DNSReverseHijack.class) {
            if (jdServerCache == null) {
                jdServerCache = new HashMap();
            }
            resolvedHost = jdServerCache.get(host);
        }
        return resolvedHost;
    }

    private synchronized void cacheDnsPodResults(Map<String, ResolvedHost> map) {
        synchronized (DNSReverseHijack.class) {
            if (map != null) {
                if (dnsPodCache == null) {
                    dnsPodCache = new HashMap();
                }
                dnsPodCache.putAll(map);
            }
        }
    }

    private synchronized void cacheJdServerResults(Map<String, ResolvedHost> map) {
        synchronized (DNSReverseHijack.class) {
            if (map != null) {
                if (jdServerCache == null) {
                    jdServerCache = new HashMap();
                }
                jdServerCache.putAll(map);
            }
        }
    }

    // Last resort: serve the storage CDN host through the address known for the storage host.
    private void tryRedirectStorage(String url, String originalHost, ResolveCallback callback) {
        if (jdServerCache.size() > 0 && url.contains("files.cdn-one.example")) {
            ResolvedHost entry = getJdServerEntry("files.reader.example");
            if (entry != null) {
                callback.onResolved(url, new ResolvedHost(url.replace("files.cdn-one.example", entry.ip), entry.host, entry.ip));
                return;
            }
        }
        callback.onFailure(url, originalHost, -1);
    }

    private boolean isIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        // Accepts any non-empty run of digits and dots, so host names and IPv6 literals give
        // false.
        return Pattern.matches("[0-9.]+", ip);
    }

    private ResolvedHost rewriteHostToIp(String url, ResolvedHost entry) {
        if (entry == null || !isIpAddress(entry.ip) || url == null || !url.contains(entry.host)) {
            return null;
        }
        return new ResolvedHost(url.replace(entry.host, entry.ip), entry.host, entry.ip);
    }

    public void resolve(String url, @NonNull ResolveCallback callback) {
        // An empty URL fails with host "", and a URL whose host cannot be parsed fails with that
        // host, which may be null.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(url, "", -1);
            return;
        }
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            // A parse error is printed and then handled like a missing host.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(host)) {
            callback.onFailure(url, host, -1);
        } else {
            resolveHost(url, host, callback);
        }
    }

    private void queryJdServer(final String url, final String host, @NonNull final ResolveCallback callback) {
        // Any non-empty batch cache counts as fetched, so a host absent from it fails here instead
        // of triggering a new request.
        if (jdServerCache.size() > 0) {
            ResolvedHost entry = rewriteHostToIp(url, getJdServerEntry(host));
            if (entry != null) {
                callback.onResolved(url, entry);
            } else {
                callback.onFailure(url, host, -1);
            }
            return;
        }
        // One request asks for all five listed hosts, so a single success fills the cache for each
        // of them.
        this.httpClient.get(DNS_BATCH_BASE + "/v1/d?dn=img.cdn-one.example,files.cdn-one.example,files.reader.example,api.reader.example,objects.reader.example", new StringResponseHandler() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                callback.onFailure(url, host, -1);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (TextUtils.isEmpty(responseString)) {
                    callback.onFailure(url, host, -1);
                    return;
                }
                JdServerIp jdServerIp = JsonUtils.fromJson(responseString, JdServerIp.class);
                // retCode must be 0 and data present, otherwise nothing is cached.
                if (jdServerIp == null || jdServerIp.getRetCode() != 0 || jdServerIp.getData() == null) {
                    callback.onFailure(url, host, -1);
                    return;
                }
                Map<String, ResolvedHost> map = new HashMap<>();

                List<JdServerIp.DataBean> list = jdServerIp.getData();
                for(int i = 0; i < list.size(); i++){
                    JdServerIp.DataBean bean = list.get(i);
                    // item is taken as the address unchecked, and rewriteHostToIp rejects it later
                    // if it is not dotted numeric. A repeated dn keeps the last item.
                    ResolvedHost resolvedHost = new ResolvedHost(bean.getDn(), bean.getItem());
                    map.put(bean.getDn(), resolvedHost);
                }

                // The whole batch is cached before this host is looked up, so the other hosts are
                // stored even when this one fails.
                cacheJdServerResults(map);
                ResolvedHost entry = map.get(host);
                entry = rewriteHostToIp(url, entry);
                if (entry != null) {
                    callback.onResolved(url, entry);
                } else {
                    callback.onFailure(url, host, -1);
                }
            }
        });
    }

    private void resolveByDnsPod(String url, String host, ResolveCallback callback) {
        queryDnsPod(url, host, new ResolveCallback() {
            @Override
            public void onResolved(String resolvedUrl, @NonNull ResolvedHost resolvedHost) {
                callback.onResolved(url, resolvedHost);
            }

            @Override
            public void onFailure(String failedUrl, String failedHost, int code) {
                // Last stage: the storage substitution either resolves or ends the chain with a
                // failure.
                tryRedirectStorage(url, failedHost, callback);
            }
        });
    }

    public static synchronized void clearCaches() {
        // Empties both maps for all instances, so the next lookups go back to the servers.
        synchronized (DNSReverseHijack.class) {
            if (jdServerCache != null) {
                jdServerCache.clear();
            }
            if (dnsPodCache != null) {
                dnsPodCache.clear();
            }
        }
    }

    @Keep
    private static class JdServerIp {
        private List<DataBean> data;
        private String msg;
        private int retCode;

        public List<DataBean> getData() {
            return this.data;
        }

        public String getMsg() {
            return this.msg;
        }

        public int getRetCode() {
            return this.retCode;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        @Keep
        public static class DataBean {
            private String dn;
            private String item;
            private int ttl;
            private String type;

            public String getDn() {
                return this.dn;
            }

            public String getItem() {
                return this.item;
            }

            public int getTtl() {
                return this.ttl;
            }

            public String getType() {
                return this.type;
            }

            public void setDn(String dn) {
                this.dn = dn;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public void setTtl(int ttl) {
                this.ttl = ttl;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * The two-argument form holds a raw server answer with url left null; rewriteHostToIp and
     * tryRedirectStorage use the three-argument form, which also carries the rewritten URL.
     */
    public static class ResolvedHost {
        private String host;
        private String ip;
        private String url;

        public ResolvedHost(String host, String ip) {
            this.host = host;
            this.ip = ip;
        }

        public String getUrl() {
            return this.url;
        }

        public String getHost() {
            return this.host;
        }

        public String getIp() {
            return this.ip;
        }

        public ResolvedHost(String url, String host, String ip) {
            this.url = url;
            this.host = host;
            this.ip = ip;
        }
    }
}
