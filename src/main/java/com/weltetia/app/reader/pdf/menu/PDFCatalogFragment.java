/*
 * Shows the PDF outline as a table of contents in the reader menu, highlights the current chapter,
 * and lets the user jump to a chapter's page. reloadOutline loads the outline from PDFActivity
 * into CatalogAdapter and calls sortCatalog. sortCatalog orders the entries by page, ascending or
 * descending, works out the current chapter's row from the current page, and scrolls to that row
 * after a short delay. The reversed flag and currentIndex are shared by sortCatalog, the reverse
 * button and the adapter's row binding.
 */
package com.weltetia.app.reader.pdf.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.artifex.mupdfdemo.OutlineItem;
import com.jd.app.reader.menu.ui.MenuBaseCatalogFragment;
import com.weltetia.app.reader.pdf.R;
import com.weltetia.app.reader.pdf.ui.PDFActivity;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PDFCatalogFragment extends MenuBaseCatalogFragment {
    /**
     * Flipped only by a click, through sortCatalog(true); reloads keep the current direction.
     */
    private boolean reversed = false;
    protected PDFActivity pdfActivity;
    private CatalogAdapter adapter;
    /**
     * Row of the current chapter in the displayed order; convert highlights the row whose position
     * equals it.
     */
    private int currentIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PDFActivity) {
            this.pdfActivity = (PDFActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
    }


    /**
     * When isClick is true the direction flips; when it is false the current direction is applied
     * again, as reloadOutline does after loading.
     */
    public void sortCatalog(boolean isClick) {
        final int MSG_SMOOTH_SCROLL_DELAY = 180;
        if (isClick) {
            reversed = !reversed;
        }
        // The list from getData is sorted in place, and the adapter is then notified.
        List<OutlineItem> list = adapter.getData();
        if (reversed) {
            Collections.sort(list, new Comparator<OutlineItem>() {
                @Override
                public int compare(OutlineItem o1, OutlineItem o2) {
                    if (o1.page > o2.page) {
                        return -1;
                    } else if (o1.page < o2.page) {
                        return 1;
                    }
                    return 0;
                }
            });
            adapter.notifyDataSetChanged();
            currentIndex = pdfActivity.getOutlineIndex(pdfActivity.getCurrentPage());
            // position of the current chapter in the reversed list
            currentIndex = list.size() - currentIndex - 1;
            // ListView positions include header views, so the header count is added when
            // selecting. The selection is posted through the activity 180 ms later.
            if (currentIndex >= 0 && currentIndex < adapter.getCount() + listView.getHeaderViewsCount()) {
                pdfActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(currentIndex + listView.getHeaderViewsCount());
                    }
                }, MSG_SMOOTH_SCROLL_DELAY);
            }
        } else {
            Collections.sort(list, new Comparator<OutlineItem>() {
                @Override
                public int compare(OutlineItem o1, OutlineItem o2) {
                    if (o1.page > o2.page) {
                        return 1;
                    } else if (o1.page < o2.page) {
                        return -1;
                    }
                    return 0;
                }
            });
            adapter.notifyDataSetChanged();
            // In ascending order the outline index is used directly as the row.
            currentIndex  = pdfActivity.getOutlineIndex(pdfActivity.getCurrentPage());
            if (currentIndex  >= 0 && currentIndex  < (adapter.getCount() + listView.getHeaderViewsCount())) {
                pdfActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(currentIndex  + listView.getHeaderViewsCount());
                    }
                }, MSG_SMOOTH_SCROLL_DELAY);
            }

        }
    }

    public void reloadOutline() {
        if (pdfActivity != null && adapter != null) {
            ArrayList<OutlineItem> list = pdfActivity.loadOutline();
            // A null or empty outline leaves the previous entries and chapter count unchanged.
            if (!CollectionUtil.isCollectionEmpty(list)) {
                adapter.setData(list);
                sortCatalog(false);
                headerNum.setText("共" + list.size() + "章");
            }
        }
    }

    private void bindViews(View view) {
        ViewUtils.setVisible(novelBuyView, false);
        adapter = new CatalogAdapter(pdfActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header views, so the header count is subtracted before
                // indexing the adapter; taps on headers fall outside the range and are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    OutlineItem tocItem = (OutlineItem) adapter.getItem(index);
                    pdfActivity.goToPage(tocItem.page);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pdfActivity.setDrawerOpen(false);
                        }
                    }, 200);
                }
            }
        });
        reverseOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortCatalog(true);
                // The label and selected state are set after sortCatalog, so they reflect the
                // flipped flag.
                reverseOrderView.setText(reversed ? "正序" : "倒序");
                reverseOrderView.setSelected(reversed);
            }
        });
    }

    public class CatalogAdapter extends SimpleListAdapter<OutlineItem> {
        public CatalogAdapter(Context context) {
            super(context, R.layout.menu_book_catalog_item);
        }

        @Override
        public void convert(SimpleListAdapter.ViewHolder2 holder, int position, OutlineItem outlineItem) {
            View itemView = holder.getItemView();
            new SkinManager(itemView.getContext(), layoutId, itemView)
                    .setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
            TextView catalogText = (TextView) holder.findView(R.id.menu_catalog_item_text);
            // One tab per outline level indents nested entries, and an entry without a title shows
            // its page number instead.
            StringBuffer indent = new StringBuffer();
            for (int n = 0; n < outlineItem.level; n++) {
                indent.append('\t');
            }
            String title = outlineItem.title;
            if (TextUtils.isEmpty(title)) {
                title = "" + outlineItem.page;
            }
            catalogText.setSelected((position == currentIndex));
            catalogText.setText(indent.toString() + title);
        }
    }
}
