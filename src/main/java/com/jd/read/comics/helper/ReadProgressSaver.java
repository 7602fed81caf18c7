package com.jd.read.comics.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地漫画的阅读进度：每本书（按 bookId）记下最后所在的页
 */
public class ReadProgressSaver {
    private static final String PREFS = "comics_read_progress";
    private OnSaveListener onSaveListener;

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    /**
     * The listener supplies the context and hears of each saved page.
     */
    public void saveProgress(long bookId, int pageIndex) {
        if (onSaveListener == null) {
            return;
        }
        prefs(onSaveListener.getContext()).edit().putInt(String.valueOf(bookId), pageIndex).apply();
        onSaveListener.onSaved(bookId, pageIndex);
    }

    /**
     * The page last saved for the book, 0 when none was.
     */
    public int getProgress(Context context, long bookId) {
        return prefs(context).getInt(String.valueOf(bookId), 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface OnSaveListener {
        Context getContext();

        void onSaved(long bookId, int pageIndex);
    }
}
