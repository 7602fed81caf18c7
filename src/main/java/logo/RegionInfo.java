/*
 * Reports the default time zone id and the UI language. RegionSource does the raw lookups, and
 * RegionInfo wraps them so each returns "" if the lookup throws.
 */
package logo;

import android.content.Context;
import android.content.res.Configuration;

import java.util.TimeZone;

// 区域信息
public class RegionInfo {
    // 获取时区
    static String getTimeZoneId() {
        try {
            return RegionSource.fetchTimeZoneId();
        } catch (Exception exc) {
            return "";
        }
    }

    // 获取语言
    static String getLanguage(Context context) {
        try {
            return RegionSource.fetchLanguage(context);
        } catch (Exception e) {
            return "";
        }
    }

    static class RegionSource {
        static String fetchTimeZoneId() {
            return TimeZone.getDefault().getID();
        }

        static String fetchLanguage(Context context) {
            Configuration config = context.getResources().getConfiguration();
            // The lowercase language code of the configuration's locale, such as "en" or "zh".
            return config.locale.getLanguage();
        }
    }
}
