// Stand-in for the dictionary SDK's online engine (KSCibaEngine): no online dictionary here.
package com.velberia.iciba.sdk2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;

/**
 * Answers each search on the main thread with the searched word itself (no online meaning), so
 * the reader's word panel, which waits for this answer and the local dictionary, still shows
 * the local result.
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.searchResult(word);
            }
        });
    }
}
