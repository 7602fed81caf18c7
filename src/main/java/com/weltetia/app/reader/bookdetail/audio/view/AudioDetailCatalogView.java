/*
 * Builds the catalog block of an audiobook detail page: a chapter-count label, an "all episodes"
 * entry, and a vertical list of episodes with dividers, all backed by one list adapter created at
 * inflation. The host first calls setChapterCountTxt with the book entity. That call fills the
 * labels, hands the book id to the adapter and decides whether the "all" entry appears. The host
 * then calls setCatalogData to fill the list. Click handlers for the "all" entry and for list rows
 * come from the host through the two listener setters.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import com.weltetia.app.reader.tools.util.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.adapter.BookDetailAudioCatalogListAdapter;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;

import java.util.List;

/**
 * @des 有声书详情页目录板块
 */
public class AudioDetailCatalogView extends FrameLayout {
    private TextView chapterCountText;//总集数
    private TextView allChapterText;//全部集
    private RelativeLayout allChapterLayout;//全部集的布局
    private RecyclerView chapterRecyclerView;//集列表
    private BookDetailAudioCatalogListAdapter catalogAdapter;//集列表适配器

    public AudioDetailCatalogView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AudioDetailCatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors end here, so each instance inflates the layout into itself and has its
     * views and adapter ready before any setter runs. The adapter starts with no data until
     * setCatalogData supplies it.
     */
    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.detail_audio_catalog_layout, this);
        chapterCountText = findViewById(R.id.bookdetail_book_chapter_count_tv);
        chapterRecyclerView = findViewById(R.id.recyclerview_bookdetail_book_chapter);
        allChapterLayout = findViewById(R.id.bookdetail_all_book_chapter_relativeLayout);
        allChapterText = findViewById(R.id.bookdetail_all_book_chapter_tv);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.color.color_eeece8));
        chapterRecyclerView.addItemDecoration(dividerItemDecoration);
        catalogAdapter = new BookDetailAudioCatalogListAdapter(R.layout.item_audio_chapter_info_layout, null);
        chapterRecyclerView.setAdapter(catalogAdapter);
    }

    public void setChapterCountTxt(BookDetailInfoEntity bookDetailInfoEntity) {
        int chapterCount = bookDetailInfoEntity.getChapterCount();
        int status = bookDetailInfoEntity.getNetBookStatus();
        // A positive count sets the "all episodes" label and picks the count text by serial
        // status. Status 2 uses the formatted resource string, and any other status gives
        // "serialized up to N". For example, 12 episodes with status 1 shows 连载至12集.
        if (chapterCount > 0) {
            allChapterText.setText("全部节目" + chapterCount + "集");
            if (status == 2) {
                chapterCountText.setText(String.format(getResources().getString(R.string.audio_chapters_format), chapterCount));
            } else {
                chapterCountText.setText("连载至" + chapterCount + "集");
            }
        } else {
            chapterCountText.setVisibility(GONE);
        }
        //设置书籍id
        catalogAdapter.setBookId(bookDetailInfoEntity.getEbookId());
        // The "all" entry appears only above three episodes: a count of 3 hides it and 4 shows it.
        // Zero or negative counts also hide it.
        if (chapterCount <= 3) {
            allChapterLayout.setVisibility(GONE);
        } else {
            allChapterLayout.setVisibility(VISIBLE);
        }
    }

    public void setCatalogData(List<AudioChapterInfo> data, String topAudioId) {
        if (!StringUtils.isEmpty(topAudioId)) {
            // The adapter's playing-chapter update runs before the new list is set, and only when
            // topAudioId is non-empty. Otherwise only setNewData replaces the rows.
            catalogAdapter.updatePlayingChapter();
        }
        catalogAdapter.setNewData(data);
    }

    public void setOnAllChapterClickListener(View.OnClickListener listener) {
        allChapterLayout.setOnClickListener(listener);
    }

    /**
     * 设置目录列表每一项的点击监听
     */
    public void setRecyclerViewOnItemClickListener(final BaseQuickAdapter.OnItemClickListener listener) {
        // Each row click is forwarded unchanged to the given listener, so that listener must be
        // non-null by the time a row is tapped.
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemClick(adapter, view, position);
            }
        });
    }

    public void clearCatalogData() {
        catalogAdapter.updatePlayingChapter();
    }
}
