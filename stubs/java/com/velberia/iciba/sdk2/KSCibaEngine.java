// Stand-in for the dictionary SDK's engine (KSCibaEngine): no online dictionary here, so it answers
// from the app's dictionary database (dict.db).
package com.velberia.iciba.sdk2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;
import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.data.database.dao.dict.JDDictionaryDao;
import com.weltetia.app.reader.data.database.manager.JdDictData;

import org.json.JSONObject;

import java.util.List;

/**
 * Looks each word up on a worker thread in dict.db and answers in the SDK's JSON form, which the
 * reader's word panel reads: status 1 and a message whose baseInfo holds the meaning (translate
 * type 2, the entry's full text), or an empty message when the word is unknown. A failed lookup,
 * or one before installEngine has given the account's company id, answers null, as the SDK does
 * when its request fails.
 */
public class KSCibaEngine {
    private final Context context;
    private long companyId;

    public KSCibaEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public void installEngine(long companyId) {
        this.companyId = companyId;
    }

    public void startSearchWord(final String word, int mode, final IKSCibaQueryResult callback) {
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    if (companyId == 0) {
                        throw new IllegalStateException("engine not installed (no company id)");
                    }
                    List<JDDictionary> found = new JdDictData((Application) context)
                            .queryDataByWhere(JDDictionaryDao.Properties.KeyWord.eq(word));
                    JSONObject message = new JSONObject();
                    if (!found.isEmpty()) {
                        JDDictionary entry = found.get(0);
                        String meaning = TextUtils.isEmpty(entry.getFullText()) ? entry.getExplainGroup() : entry.getFullText();
                        message.put("baseInfo", new JSONObject().put("translate_type", 2).put("translate_result", meaning));
                    }
                    answer = new JSONObject().put("status", 1).put("message", message).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.searchResult(answer);
            }
        }).start();
    }
}
