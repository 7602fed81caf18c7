package com.weltetia.app.reader.tools.transferip;

import android.text.TextUtils;

import com.weltetia.app.reader.tools.util.StringUtil;

/**
 * 域名与解析 IP 之间的映射
 */
public class DnsHostMapper {

    /**
     * Null until DnsUpdater stores a resolution; a null or empty value means that domain has no
     * mapping.
     */
    public static String imageStorageIp = null;
    public static String staticImageIp = null;
    public static String fileStorageIp = null;
    public static String apiIp = null;
    public static String objectStorageIp = null;

    private static String imageStorageDomain = "img-store.cdn.example";
    private static String staticImageDomain = "static.cdn.example";
    private static String fileStorageDomain = "files.shop.example";
    private static String apiDomain = "api.books.example";
    private static String objectStorageDomain = "objects.shop.example";

    /**
     * 将包含已解析 IP 的字符串转化为对应的域名。
     * @param hostOrIp 域名 host 或 IP 地址
     * @return 对应的域名（若没有匹配域名则原样返回）
     */
    public static String toDomain(String hostOrIp) {
        if(TextUtils.isEmpty(hostOrIp)) return "";

        //判断是否包含已解析的IP地址，如果是则返回对应的域名
        String domain = null;
        if (!StringUtil.isEmpty(fileStorageIp) && containsIp(hostOrIp, fileStorageIp)) {
            domain = fileStorageDomain;
        } else if (!StringUtil.isEmpty(imageStorageIp) && containsIp(hostOrIp, imageStorageIp)) {
            domain = imageStorageDomain;
        } else if (!StringUtil.isEmpty(staticImageIp) && containsIp(hostOrIp, staticImageIp)) {
            domain = staticImageDomain;
        } else if (!StringUtil.isEmpty(apiIp) && containsIp(hostOrIp, apiIp)) {
            domain = apiDomain;
        } else if (!StringUtil.isEmpty(objectStorageIp) && containsIp(hostOrIp, objectStorageIp)) {
            domain = objectStorageDomain;
        }
        if (domain != null) {
            return domain;
        }
        //否则原样返回
        return hostOrIp;
    }

    private static boolean containsIp(String text, String ip) {
        int from = text.indexOf(ip);
        while (from >= 0) {
            int end = from + ip.length();
            boolean startOk = from == 0 || !isAddressChar(text.charAt(from - 1));
            boolean endOk = end == text.length() || !isAddressChar(text.charAt(end));
            if (startOk && endOk) return true;
            // Restarts one character later so that a later occurrence is still tried after a
            // rejected one.
            from = text.indexOf(ip, from + 1);
        }
        return false;
    }

    private static boolean isAddressChar(char c) {
        return Character.isLetterOrDigit(c) || c == '.';
    }

    /**
     * Returns the cached IP for a known domain, else the host itself, so callers get the domain
     * name back when nothing is cached.
     */
    private static String resolveIp(String host) {
        String ip;
        if (host.equals(imageStorageDomain)) {
            ip = imageStorageIp;
            if (ip != null) return ip;
        } else if (host.equals(staticImageDomain)) {
            ip = staticImageIp;
            if (ip != null) return ip;
        } else if (host.equals(fileStorageDomain)) {
            ip = fileStorageIp;
            if (ip != null) return ip;
        } else if (host.equals(apiDomain)) {
            ip = apiIp;
            if (ip != null) return ip;
        } else if (host.equals(objectStorageDomain)) {
            ip = objectStorageIp;
            if (ip != null) return ip;
        }

        return host;
    }

    public static String replaceHostsWithIps(String url) {
        if(TextUtils.isEmpty(url)) return "";
        String tempUrl  = url;
        // 图片域名的解析结果为空或不是数字 IP 时，改用文件存储域名的解析结果
        if (url.contains(imageStorageDomain)) {
            String ip = resolveIp(imageStorageDomain);
            if (TextUtils.isEmpty(ip) || !ip.matches("[0-9.]+")) {
                ip = resolveIp(fileStorageDomain);
            }
            tempUrl = tempUrl.replace(imageStorageDomain, ip);
        }
        if (url.contains(staticImageDomain)) {
            String ip = resolveIp(staticImageDomain);
            if (TextUtils.isEmpty(ip) || !ip.matches("[0-9.]+")) {
                ip = resolveIp(fileStorageDomain);
            }
            tempUrl = tempUrl.replace(staticImageDomain, ip);
        }
        // The tests check the original url while replacing in tempUrl, so a file storage name
        // inserted by the fallbacks above is replaced here only when url itself contained it.
        if (url.contains(fileStorageDomain))
            tempUrl = tempUrl.replace(fileStorageDomain, resolveIp(fileStorageDomain));
        if (url.contains(apiDomain))
            tempUrl = tempUrl.replace(apiDomain, resolveIp(apiDomain));
        if (url.contains(objectStorageDomain))
            tempUrl = tempUrl.replace(objectStorageDomain, resolveIp(objectStorageDomain));
        return tempUrl;
    }
}
