/*
 * Builds request signatures and passes content to decryptionoperation with a key chosen by the
 * software edition. A single shared instance holds an id/secret pair per edition; SoftwareEdition
 * decides which pair and which app-type string are used, and college takes precedence over tob.
 * signParams sorts parameters by key, joins them as a query string, and MD5-hashes that string
 * together with an inner MD5 of timestamp, version and auth.
 */
package com.weltetia.app.reader.tools.sign;

import android.app.Application;
import android.text.TextUtils;

import com.jd.encryption.newencrypt.decryptionoperation;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class SignatureBuilder {
    /**
     * Lazily created under a class lock; only the first caller's application is passed to the
     * constructor.
     */
    private static SignatureBuilder instance = null;
    /**
     * Each pair is ordered id first and secret second, and the key builders read them as index 0
     * and index 1.
     */
    private final String[] defaultKeys = new String[] {
        "<APP_ID>",
        "<DEFAULT_APP_SECRET>"
    };

    private final String[] tobKeys = new String[] {
        "<APP_ID>",
        "<TOB_APP_SECRET>"
    };

    private final String[] collegeKeys = new String[] {
        "<COLLEGE_APP_ID>",
        "<COLLEGE_APP_SECRET>"
    };


    /**
     * Passed unchanged to every decryptionoperation call and never reassigned here.
     */
    private int cipherMode = 0;

    private SignatureBuilder(Application application) {

        init(application);
    }

    /**
     * Plain String.compareTo, so keys are ordered by UTF-16 code units: "B" sorts before "a".
     */
    class KeyOrderComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }

    public static SignatureBuilder getInstance(Application application) {
        synchronized (SignatureBuilder.class) {
            if (instance ==null) {
                instance = new SignatureBuilder(application);
            }
            return instance;
        }
    }
    
    private String urlEncodeValue(String value) {
        // Values that StringUtil.isEmpty treats as empty are returned as is; if encoding fails,
        // the raw value is returned.
        if (!StringUtil.isEmpty(value)) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public String getSignKey() {
        String jdApp = getAppType();
        String[] keys = getKeys();
        // The key is id + app type + secret for the current edition, for example the college id,
        // then "tob-college", then the college secret.
        return keys[0] + jdApp + keys[1];
    }

    public String[] getKeys(){
        // College is checked first because SoftwareEdition.isTob is also true for the college
        // edition.
        if (SoftwareEdition.isCollege()){
            return collegeKeys;
        } else if (SoftwareEdition.isTob()) {
            return tobKeys;
        } else{
            return defaultKeys;
        }
    }

    public String getSignKeyForMode(boolean isTob) {
        if (isTob) {
            if (SoftwareEdition.isCollege()) {
                return collegeKeys[0] + "tob-college" + collegeKeys[1];
            } else {
                return tobKeys[0] + "tob" + tobKeys[1];
            }
        } else {
            // With false, the result follows the current edition through getSignKey; it does not
            // force the default pair.
            return getSignKey();
        }
    }

    public String getRawKey() {
        // Same pair choice as getKeys, but with no app-type string between id and secret.
        if (SoftwareEdition.isCollege()) {
            return collegeKeys[0] + collegeKeys[1];
        } else if (SoftwareEdition.isTob()) {
            return tobKeys[0] + tobKeys[1];
        } else {
            return defaultKeys[0] + defaultKeys[1];
        }
    }

    public String decrypt(String content) {
        return decryptionoperation.decrypt(content, getSignKey(), cipherMode);
    }

    public String encrypt(String content) {
        return decryptionoperation.encrypt(content, getSignKey(), cipherMode);
    }

    /**
     * 拼接请求参数后处理
     *
     * @param map      请求参数
     * @param isEncode 是否对参数值进行URL编码
     */
    public String decryptParams(Map<String, String> map, boolean isEncode) {
        // For a null or empty map, buildQuery returns null, and that null is what gets passed on.
        return decryptionoperation.decrypt(buildQuery(map, isEncode), getSignKey(), cipherMode);
    }

    /**
     * decrypt with the key of the given edition, for values stored under the other edition's key.
     */
    public String decryptCompat(String content, boolean isTob) {
        return decryptionoperation.decrypt(content, getSignKeyForMode(isTob), cipherMode);
    }

    public String encryptWithMode(String content, boolean isTob) {
        return decryptionoperation.encrypt(content, getSignKeyForMode(isTob), cipherMode);
    }

    public String getAppType() {
        String jdApp;
        if (SoftwareEdition.isCollege()){
            jdApp = "tob-college";
        }else if (SoftwareEdition.isTob()){
            jdApp = "tob";
        }else {
            jdApp = "jdread-app";
        }
        return jdApp;
    }

    public String md5Concat(String timestamp, String version, String key) {
        // If any of the three parts is empty, the result is null; otherwise it is the MD5 of their
        // concatenation, for example "123" + "1.0" + "k" gives the MD5 of "1231.0k".
        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(version) || TextUtils.isEmpty(key)) {
            return null;
        }
        String sourceStr = timestamp + version + key;
        return Md5Util.md5HexString(sourceStr);
    }

    public String signParams(String timestamp, String version, String auth, String channel, Map<String, String> params, boolean hasEncode) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Map<String, String> sortedParams = sortParams(params);
        // The signature is MD5(md5Concat + channel + sorted query); for example, params {b=2, a=1}
        // without encoding give the query "a=1&b=2".
        return Md5Util.md5HexString(md5Concat(timestamp, version, auth) + channel + buildQuery(sortedParams, hasEncode));
    }

    public String buildQuery(Map<String, String> params, boolean hasEncode) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(hasEncode ? urlEncodeValue(entry.getValue()) : entry.getValue()).append("&");
        }

        // Drops the trailing "&"; entries come in the map's own iteration order, so the caller
        // must sort first if order matters.
        return sb.substring(0, sb.length() - 1);
    }

    public Map<String, String> sortParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // The TreeMap keeps at most one value per key and iterates in comparator order.
        TreeMap sortedMap = new TreeMap(new KeyOrderComparator());
        sortedMap.putAll(params);

        return sortedMap;
    }

    public void init(Application application) {

    }
}
