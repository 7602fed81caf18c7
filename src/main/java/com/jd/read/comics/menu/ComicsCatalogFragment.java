package com.jd.read.comics.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseCatalogFragment;
import com.jd.read.comics.R;
import com.jd.read.comics.model.ComicsChapter;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comic's chapters in the catalogue drawer. A readable chapter opens at its first page, a
 * locked one opens its pay page; serial comics mark each chapter bought or locked.
 */
public class ComicsCatalogFragment extends MenuBaseCatalogFragment {
    private JdBookComicsActivity comicsActivity;
    private ChapterAdapter adapter;
    private boolean reversed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof JdBookComicsActivity) {
            comicsActivity = (JdBookComicsActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setVisible(novelBuyView, false);
        adapter = new ChapterAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= adapter.getCount()) {
                    return;
                }
                ComicsChapter chapter = adapter.getItem(index);
                if (chapter.isCanRead()) {
                    comicsActivity.openChapterFromStart(chapter);
                } else {
                    comicsActivity.openPayPageById(chapter.getChapterId());
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comicsActivity.setDrawerOpen(false);
                    }
                }, 200);
            }
        });
        reverseOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reversed = !reversed;
                reverseOrderView.setText(reversed ? "正序" : "倒序");
                reverseOrderView.setSelected(reversed);
                refresh();
            }
        });
        refresh();
    }

    /**
     * Lists the chapters as the cache holds them now, so a chapter bought meanwhile shows open.
     */
    public void refresh() {
        if (adapter == null || comicsActivity == null) {
            return;
        }
        List<ComicsChapter> chapters = new ArrayList<>(comicsActivity.getChapterCache().getChapters());
        if (reversed) {
            Collections.reverse(chapters);
        }
        adapter.setData(chapters);
        headerNum.setText("共" + chapters.size() + "话");
    }

    private class ChapterAdapter extends SimpleListAdapter<ComicsChapter> {
        ChapterAdapter() {
            super(comicsActivity, R.layout.menu_book_catalog_item);
        }

        @Override
        public void convert(ViewHolder2 holder, int pos, ComicsChapter chapter) {
            View itemView = holder.getItemView();
            new SkinManager(itemView.getContext(), layoutId, itemView)
                    .setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
            TextView titleView = holder.findView(R.id.menu_catalog_item_text);
            ImageView noBuyView = holder.findView(R.id.menu_catalog_item_no_buy);
            TextView buyTagView = holder.findView(R.id.menu_catalog_item_buy_tag);
            TextView numView = holder.findView(R.id.menu_catalog_item_num);
            String title = chapter.getTitle();
            titleView.setText(TextUtils.isEmpty(title) ? "第" + (chapter.getIndex() + 1) + "话" : title);
            titleView.setSelected(chapter == comicsActivity.getChapterCache().getChapterByIndex(comicsActivity.getCurrentChapterIndex()));
            // A whole-book purchase marks only what is locked; a serial comic also marks what was bought.
            boolean serial = comicsActivity.isSerial() && !comicsActivity.isFullBuy();
            ViewUtils.setVisible(noBuyView, !chapter.isCanRead());
            ViewUtils.setVisible(buyTagView, serial && !chapter.isTryRead() && chapter.isPayCompleted());
            ViewUtils.setVisible(numView, chapter.getPageCount() > 0);
            numView.setText(String.valueOf(chapter.getPageCount()));
        }
    }
}
