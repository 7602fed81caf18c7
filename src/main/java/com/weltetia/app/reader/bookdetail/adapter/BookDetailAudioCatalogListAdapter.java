/*
 * Binds audio chapter rows and highlights the chapter now playing for the book given to setBookId.
 * The playing state comes from BaseApplication.getAudioInfo(): convert reads it for each row,
 * while updatePlayingChapter caches its chapter id for findPlayingPosition and rebinds every row.
 * bookId defaults to 0, so setBookId should be called before rows bind. Each row also shows its
 * duration, its date and purchase badges.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import com.weltetia.app.reader.tools.util.StringUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.res.views.AudioLineView;
import com.weltetia.app.reader.tools.base.AudioInfo;
import com.weltetia.app.reader.tools.base.BaseApplication;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class BookDetailAudioCatalogListAdapter extends BaseQuickAdapter<AudioChapterInfo, BaseViewHolder> {
    /**
     * Book whose playback counts as this list's; compared with the book id of the global audio
     * state.
     */
    private long bookId;
    /**
     * Id of the playing chapter of this book, or null; only updatePlayingChapter sets it.
     */
    private String playingChapterId;

    public BookDetailAudioCatalogListAdapter(int layoutResId, @Nullable List<AudioChapterInfo> data) {
        super(layoutResId, data);
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * Scans rows in order and returns the index of the first whose chapter id equals the cached
     * one. It returns 0 when there is no data, no cached id or no match, the same value as a match
     * on the first row.
     */
    public int findPlayingPosition() {
        int position=0;
        if (mData == null || playingChapterId==null){
            return position;
        }

        int size = mData.size();
        for (int i = 0; i < size; i++) {
            String chapterId = mData.get(i).getChapterId();
            if (chapterId.equals(playingChapterId)){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Reloads the cache from the global audio state and rebinds all rows so the highlight and play
     * status follow the change.
     */
    public void updatePlayingChapter(){
        AudioInfo audioInfo = BaseApplication.getAudioInfo();
        if (audioInfo != null && audioInfo.getBookId() == bookId) {
            playingChapterId = audioInfo.getChapterId();
        } else {
            playingChapterId = null;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioChapterInfo item) {
        AudioLineView audioLineView = (AudioLineView) helper.getView(R.id.voise_playint_icon);
        AudioInfo audioInfo = BaseApplication.getAudioInfo();
        // A row is highlighted only when both the book id and the chapter id match. The else
        // branch resets visibility, status and color because a recycled holder may still carry an
        // earlier highlight.
        if (audioInfo != null && audioInfo.getBookId() == bookId && item.getChapterId().equals(audioInfo.getChapterId())) {
            audioLineView.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.item_audio_chapter_name_tv, 0xFFEF3C3C);
            if (audioInfo.isPlaying()) {
                audioLineView.setStatus(AudioLineView.Status.PLAYING);
            } else {
                audioLineView.setStatus(AudioLineView.Status.STOP);
            }
        } else {
            audioLineView.setVisibility(View.GONE);
            audioLineView.setStatus(AudioLineView.Status.STOP);
            helper.setTextColor(R.id.item_audio_chapter_name_tv, 0xFF272726);
        }

        // Name and date are set only when non-empty; otherwise the view's text is left as it is.
        if (!StringUtils.isEmpty(item.getChapterName())) {
            helper.setText(R.id.item_audio_chapter_name_tv, item.getChapterName());
        }

        helper.setText(R.id.item_audio_chapter_time_tv, formatDuration(item.getLength()));
        if (!StringUtils.isEmpty(item.getCreated())) {
            helper.setText(R.id.item_audio_chapter_date_tv, item.getCreated());
        }

        ImageView ivItemAudioChapterNotBuy = (ImageView) helper.getView(R.id.item_audio_chapter_not_buy);
        TextView tvItemAudioChapterBuy = (TextView) helper.getView(R.id.item_audio_chapter_buy);
        // Trial chapters show neither badge, bought chapters show the bought text, and the rest
        // show the not-bought icon.
        if (item.isTry()) {
            ivItemAudioChapterNotBuy.setVisibility(View.GONE);
            tvItemAudioChapterBuy.setVisibility(View.GONE);
        } else {
            if (item.isBuy()) {
                tvItemAudioChapterBuy.setVisibility(View.VISIBLE);
                ivItemAudioChapterNotBuy.setVisibility(View.GONE);
            } else {
                tvItemAudioChapterBuy.setVisibility(View.GONE);
                ivItemAudioChapterNotBuy.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the length as whole seconds cast to int. For example, 3725 gives hour 1, minute 2,
     * second 5, shown as "1:02:05", and 125 gives "02:05". Hours are not zero-padded.
     */
    private String formatDuration(long duration) {
        int sec = (int) duration;
        int second = sec % 60;
        int minute = (sec / 60) % 60;
        int hour = sec / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, minute, second).toString();
        } else {
            return formatter.format("%02d:%02d", minute, second).toString();
        }
    }
}
