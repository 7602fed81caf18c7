/*
 * Collects share keys for the package names set in ConfigManager, resolving each one through
 * ShareKeyResolver against the app context. getOtherAppKeys leaves out the running app's own
 * package, while getAllKeys includes it. Both return an empty list, never null, when nothing is
 * configured.
 */
package jd.wjlogin_sdk.common.communion;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.JDReflectUtils;
import jd.wjlogin_sdk.config.ConfigManager;
import jd.wjlogin_sdk.util.LogSwitch;

public final class ShareKeysUtil {
    private static final String TAG = "WJLogin.ShareKeysUtil";

    /**
     * 获取所有App的KEY, 不包括本App
     */
    public static List<String> getOtherAppKeys() {
        String currentPkg = JDReflectUtils.appContext.getPackageName();

        List<String> maps = new ArrayList<String>();
        String[] uris = ConfigManager.getInstance().getSharePackages();

        if (uris == null || uris.length <= 0) return maps;

        for (int i = 0; i < uris.length; ++i) {
            String uri = uris[i];
            LogSwitch.log(TAG, "uri = " + uri);

            // Empty entries and the app's own package are skipped, so for {"", "a.b", own package}
            // only "a.b" is resolved.
            if (TextUtils.isEmpty(uri) || currentPkg.equals(uri)) continue;

            String key = ShareKeyResolver.resolveKey(JDReflectUtils.appContext, uri);
            LogSwitch.log(TAG, "key = " + key);
            // A package whose key resolves empty or null is dropped, so the list can be shorter
            // than the configured array. Keys are not deduplicated.
            if (!TextUtils.isEmpty(key)) maps.add(key);
        }
        return maps;
    }


    /**
     * 获取所有App的KEY, 包括本App
     */
    public static List<String> getAllKeys() {
        List<String> maps = new ArrayList<String>();
        String[] uris = ConfigManager.getInstance().getSharePackages();
        // 从指定配置中读取数据
        if (uris == null || uris.length <= 0) return maps;

        for (int i = 0; i < uris.length; ++i) {
            String uri = uris[i];
            LogSwitch.log(TAG, "uri = " + uri);

            // Unlike getOtherAppKeys, the running app's own package is resolved here too.
            if (TextUtils.isEmpty(uri)) continue;

            String key = ShareKeyResolver.resolveKey(JDReflectUtils.appContext, uri);

            LogSwitch.log(TAG, "key = " + key);

            if (!TextUtils.isEmpty(key)) maps.add(key);
        }
        return maps;
    }

}
