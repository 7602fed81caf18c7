/*
 * Sets up TinyPinyin with the city dictionary plus five custom words, and converts text to pinyin
 * after that setup. init must run before toPinyin, which returns null until then.
 */
package com.weltetia.app.reader.tools.pinyin;

import android.app.Application;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import java.util.HashMap;
import java.util.Map;

public class PinyinUtil {

    private static boolean initialized = false;

    public static void init(Application application){
        final Pinyin.Config config = Pinyin.newConfig();
        config.with(CnCityDict.getInstance(application)).with(new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                // Each word maps to one upper-case syllable per character, fixing the reading of 重
                // and 长 in these names.
                final Map<String, String[]> map = new HashMap<String, String[]>();
                map.put("重庆", new String[]{"CHONG", "QING"});
                map.put("长沙", new String[]{"CHANG", "SHA"});
                map.put("长安", new String[]{"CHANG", "AN"});
                map.put("长春", new String[]{"CHANG", "CHUN"});
                map.put("长江", new String[]{"CHANG", "JIANG"});
                return map;
            }
        });
        Pinyin.init(config);
        initialized = true;
    }

    public static String toPinyin(final String text) {
        // An empty separator joins the syllables directly.
        return initialized ? Pinyin.toPinyin(text, "") : null;
    }

}
