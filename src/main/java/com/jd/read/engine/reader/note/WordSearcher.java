/*
 * Looks a word up in two places at once: the KSCibaEngine the application provides, when there is
 * one, and a GetJdDictEvent dictionary request. It shows both answers together in a WordMeansView.
 * search resets the stored answers, creates a fresh SearchResultListener that serves as the token
 * for this word, and starts both lookups. Each reply checks that its token is still current before
 * storing its part and calling publishResult. Engine replies are moved to the main thread through
 * a Handler before they touch shared state.
 */
package com.jd.read.engine.reader.note;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jd.read.engine.ui.WordMeansView;
import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.router.book.GetJdDictEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.util.PathManager;
import com.velberia.iciba.sdk2.KSCibaEngine;
import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 操作词典
 */
public class WordSearcher {

    /**
     * Two lookups, the engine and the dictionary request, run for each word. This flag makes
     * publishResult show the view only on the second arrival, or the first when there is no engine.
     */
    private boolean resultReady = false;
    private List<JDDictionary> results;
    private String translation;
    private CoreActivity activity;
    /**
     * The current word's listener; both reply paths compare against this instance.
     */
    private IKSCibaQueryResult searchCallback = new SearchResultListener(this);
    private String searchWord;
    private WordMeansView wordMeansView;

    public WordSearcher(CoreActivity activity, WordMeansView wordMeansView) {
        this.activity = activity;
        this.wordMeansView = wordMeansView;
    }

    /**
     * Captures the listener that is current at dispatch time as a token, so a reply that arrives
     * after a newer search replaced searchCallback is dropped. A failure still counts as one
     * arrival, so the view can appear with the translation alone. The request also carries whether
     * the local dictionary files are present.
     */
    private void queryDictionary(String rawText) {
        final WordSearcher searcher = this;
        final IKSCibaQueryResult token = searchCallback;
        DataRequest request = new GetJdDictEvent(rawText, isDictInstalled(activity.getBaseApplication()));
        request.setCallBack(new GetJdDictEvent.GetJdDictCallback(activity) {
            @Override
            public void onSuccess(List<JDDictionary> data) {
                // 成功返回
                if (searcher.searchCallback != token) return;
                searcher.results = data;
                publishResult();
            }

            @Override
            public void onFail(final int type, final String errorMsg) {
                // 失败返回
                if (searcher.searchCallback != token) return;
                publishResult();
            }
        });
        RequestDispatcher.dispatch(request);
    }

    public void search(String text) {
        searchWord = text;
        resultReady = false;
        // Results are cleared in place and the translation is reset, so nothing from the previous
        // word is shown with the new one.
        if(results != null) {
            results.clear();
        }
        translation = null;
        // Empty text only resets the state; no lookup starts and the view is not cleared.
        if (text.length() > 0) {
            wordMeansView.clearResults();
            // A new listener per word lets replies for an earlier word be recognised and ignored.
            searchCallback = new SearchResultListener(this);
            KSCibaEngine engine = activity.getBaseApplication().getmKsCibaEngine();
            if(engine != null) {
                // The engine gets the trimmed text, while searchWord and the dictionary request
                // keep it untrimmed.
                engine.startSearchWord(text.trim(), 0, searchCallback);
            } else {
                // Without an engine only the dictionary reply arrives, so it alone completes the pair.
                resultReady = true;
            }
            queryDictionary(text);
        }
    }

    /**
     * Static and holding the searcher through a WeakReference, so a pending engine reply does not
     * keep the searcher alive; a reply that arrives after the searcher is collected is dropped.
     */
    static class SearchResultListener implements IKSCibaQueryResult {

        WeakReference<WordSearcher> owner;

        SearchResultListener(WordSearcher searcher) {
            owner = new WeakReference<>(searcher);
        }

        @Override
        public void searchResult(String result) {
            // A null or empty result leaves no translation but still counts as an arrival.
            final String text = (result == null || result.length() == 0) ? null : result;
            WordSearcher searcher = owner.get();
            if (searcher == null) return;
            // State changes are posted to the main looper. The owner and the token are checked
            // again inside the runnable because a newer search can start before it runs.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        WordSearcher searcher = owner.get();
                        if(searcher != null && searcher.searchCallback == SearchResultListener.this) {
                            searcher.translation = text;
                            searcher.publishResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void publishResult() {
        if (!resultReady) {
            resultReady = true;
        } else {
            // Either part may be absent: results is null before the first dictionary reply, and
            // translation is null when the engine returned nothing.
            wordMeansView.showResult(searchWord, results, translation);
        }
    }


    /**
     * 词典是否安装
     */
    public static boolean isDictInstalled(Application app) {
        // Counts as installed only when both the key_id.txt file in the versioned dictionary
        // directory and the dictionary database file exist.
        String dictDir = PathManager.getDictDir(JDPluginTag.getDictVersion(app));
        File idFile = new File(dictDir, "key_id.txt");
        File dbFile =  new File(PathManager.getDictDbPath(app));
        return idFile.exists() && dbFile.exists();
    }
}
