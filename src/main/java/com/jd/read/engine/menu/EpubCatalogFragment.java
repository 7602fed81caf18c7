/*
 * Fills the reader's side-drawer chapter list from the host activity's chapter list, keeps it
 * sorted by chapter index in ascending or descending order, and highlights and scrolls to the
 * chapter being read. showCatalog filters the chapters and hands them to ChapterAdapter. It then
 * calls sortChapters, which sorts the adapter's list in place and turns the current chapter number
 * into a list position stored in currentIndex. convert reads that field to mark the selected row.
 * Tapping a row opens or requests that chapter and closes the drawer; a separate button downloads
 * purchased chapters for the net loader, asking first on mobile data. readerActivity must be set
 * by onAttach before onViewCreated, since the adapter and every handler use it.
 */
package com.jd.read.engine.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseCatalogFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.chapter.ChapterLoader;
import com.jd.read.engine.reader.chapter.NetChapterLoader;
import com.jd.read.engine.ui.NetworkConfirmDialog;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.SimpleListAdapter;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EpubCatalogFragment extends MenuBaseCatalogFragment {

    protected EngineReaderActivity readerActivity;
    private ChapterAdapter chapterAdapter;
    /**
     * Position within the adapter's list, not a chapter index, of the row for the chapter being
     * read. It is set by sortChapters and read both by convert for the selected state and by the
     * delayed setSelection call.
     */
    private int currentIndex;
    /**
     * Sort direction. Only the order button flips it, so later showCatalog calls re-sort in the
     * same direction.
     */
    private boolean reverseOrder = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter(view);
        bindViews(view);
    }

    /**
     * 配置目录列表适配器。
     */
    private void setupAdapter(View view) {
        chapterAdapter = new ChapterAdapter(readerActivity);
        listView.setAdapter(chapterAdapter);
        // The download button is shown only for book source 0 in txt format. Its click handler
        // still does nothing unless the chapter loader is a NetChapterLoader.
        ViewUtils.setVisible(novelBuyView, readerActivity.getBookSource() == 0 && "txt".equals(readerActivity.getBookFormat()));
    }

    /**
     * 显示目录内容。
     */
    public void showCatalog(boolean resetSelection) {
        // readerActivity stays null if the host is not an EngineReaderActivity, and the adapter is
        // null before onViewCreated; in either case nothing is shown.
        if (readerActivity == null || chapterAdapter == null) {
            return;
        }

        List<ChapterInfo> chapters = readerActivity.getChapterList();
        if (CollectionUtil.isCollectionEmpty(chapters)) {
            return;
        }

        List<ChapterInfo> filteredChapters = filterReadableChapters(chapters);
        chapterAdapter.setData(filteredChapters);
        // Passing false keeps the current direction instead of toggling it; resetSelection only
        // decides whether the list scrolls to the current chapter.
        sortChapters(false, resetSelection);
        // The count is taken after filtering, so for EPUB books it leaves out untitled entries.
        headerNum.setText("共" + filteredChapters.size() + "章");
    }

    /**
     * 刷新目录展示。
     */
    public void refreshCatalog() {
        showCatalog(false);
    }

    /**
     * EPUB 目录过滤空标题章节，其他格式保持原样。
     */
    private List<ChapterInfo> filterReadableChapters(@NonNull List<ChapterInfo> source) {
        // Non-EPUB formats skip filtering. For EPUB the result is a new list holding only the
        // entries with a non-empty title, in their original order.
        if (!"epub".equals(readerActivity.getBookFormat())) {
            return source;
        }
        List<ChapterInfo> filtered = new ArrayList<>();
        int size = source.size();
        for (int i = 0; i < size; i++) {
            ChapterInfo chapterInfo = source.get(i);
            if (!TextUtils.isEmpty(chapterInfo.getTitle())) {
                filtered.add(chapterInfo);
            }
        }
        return filtered;
    }

    /**
     * 绑定目录点击事件。
     */
    private void bindViews(View view) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position counts header views, so it is shifted by the header count; a tap on
                // a header gives a negative value and is ignored.
                if (i - listView.getHeaderViewsCount() < 0) {
                    return;
                }

                ChapterInfo chapterInfo = (ChapterInfo) chapterAdapter.getItem(i - listView.getHeaderViewsCount());
                // When the loader's needsLoading check is true, the index is sent as message 1
                // under the key chapterIndex; otherwise the chapter is opened directly.
                if (readerActivity.getReadViewManager().getChapterLoader().needsLoading(chapterInfo.getIndex())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chapterIndex", chapterInfo.getIndex());
                    readerActivity.getReadViewManager().sendMessage(1, bundle);
                } else {
                    readerActivity.getReadViewManager().openChapter(chapterInfo.getIndex());
                }

                // The drawer closes 180 ms later, after the open or load request has been issued.
                readerActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        readerActivity.toggleDrawer(false);
                    }
                }, 180);
            }
        });
        reverseOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortChapters(true, true);
                // Label and selected state follow the flag that sortChapters just flipped: the
                // descending label when reversed, the ascending label otherwise.
                reverseOrderView.setText(reverseOrder ? "倒序" : "正序");
                reverseOrderView.setSelected(reverseOrder);
            }
        });
        novelBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterLoader chapterLoader = readerActivity.getReadViewManager().getChapterLoader();
                if (chapterLoader instanceof NetChapterLoader) {
                    NetChapterLoader netChapterLoader = (NetChapterLoader) chapterLoader;
                    // With no connection only a throttled toast is shown. With Wi-Fi the download
                    // starts at once, on mobile data only after the confirm dialog, and on any
                    // other connection type nothing happens.
                    if (!NetWorkUtils.isNetworkAvailable(application)) {
                        ToastUtils.showToastThrottled(application, application.getResources().getString(R.string.network_connect_error));
                        return;
                    }
                    if (NetWorkUtils.isWifi(application)) {
                        netChapterLoader.downloadPurchasedChapters();
                    } else if (NetWorkUtils.isMobile(application)) {
                        NetworkConfirmDialog networkConfirmDialog = new NetworkConfirmDialog(readerActivity);
                        networkConfirmDialog.setAutoDownload(true);
                        networkConfirmDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                networkConfirmDialog.dismissIfShowing();
                                netChapterLoader.downloadPurchasedChapters();
                            }
                        });
                        // However the dialog closes, confirmed or not, the menu is hidden and
                        // auto-hide is allowed again, undoing the suppression set just before the
                        // dialog is shown.
                        networkConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                readerActivity.setMenuVisible(false);
                                readerActivity.setSuppressAutoHide(false);
                            }
                        });
                        readerActivity.setSuppressAutoHide(true);
                        networkConfirmDialog.showIfHidden();
                    }
                }
            }
        });
    }

    /**
     * Sorts the adapter's list in place by chapter index, ascending or descending per reverseOrder
     * (toggled first when isClickAction is true), then refreshes the adapter. It maps the reader's
     * current chapter to a list position in currentIndex. When jump is true and that position is
     * in range, the list scrolls there 180 ms later, offset by the header count.
     */
    public void sortChapters(boolean isClickAction, boolean jump) {
        if (isClickAction) {
            reverseOrder = !reverseOrder;
        }
        // Comparing the catalog size with the list size tells whether the list is the full catalog
        // or a filtered subset.
        int mChapterCount = readerActivity.getReadViewManager().getCatalogSize();
        List<ChapterInfo> list = chapterAdapter.getData();
        int listSize = (list == null) ? 0 : list.size();
        if (reverseOrder) {
            Collections.sort(list, new Comparator<ChapterInfo>() {
                @Override
                public int compare(ChapterInfo o1, ChapterInfo o2) {
                    if (o1.getIndex() > o2.getIndex()) {
                        return -1;
                    }
                    else if (o1.getIndex() < o2.getIndex()) {
                        return 1;
                    }
                    else {
                        return 0;
                    }
                }

            });
            chapterAdapter.notifyDataSetChanged();
            int chapterIndex = readerActivity.getReadViewManager().getCurrentChapter();
            // Filtered case, scanning from the bottom: a row matches if it holds the current
            // chapter or if the row above it has a larger index. Example: with list 9,7,4,2 and
            // current chapter 5, the scan stops at i=2 (index 4), since the row above holds 7.
            // With current chapter 12 nothing matches, position stays -1 and currentIndex falls
            // back to 0.
            if (mChapterCount != listSize) {  //列表与章节总数不一致时按章节索引查找位置
                int position = -1;
                for (int i = listSize - 1; i >= 0; i--) {
                    if (chapterIndex == list.get(i).getIndex()) {
                        position = i;
                        break;
                    }
                    else if (i - 1 >= 0 && chapterIndex < list.get(i - 1).getIndex()) {
                        position = i;
                        break;
                    }
                }
                currentIndex = (position < 0 || position >= listSize) ? 0 : position;
            }
            else {
                // Full-catalog case treats the list as indices 0 to count-1 in descending order.
                // Example: 10 chapters with current chapter 3 gives position 10-3-1 = 6.
                currentIndex = listSize - chapterIndex - 1;
            }

            // The bound includes the header count. The posted runnable reads currentIndex when it
            // runs, so another sort before then changes the target.
            if (jump && currentIndex >= 0 && currentIndex < listSize + listView.getHeaderViewsCount()) {
                readerActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(currentIndex + listView.getHeaderViewsCount());
                    }
                }, 180);

            }
        }
        else {
            Collections.sort(list, new Comparator<ChapterInfo>() {
                @Override
                public int compare(ChapterInfo o1, ChapterInfo o2) {
                    if (o1.getIndex() > o2.getIndex()) {
                        return 1;
                    }
                    else if (o1.getIndex() < o2.getIndex()) {
                        return -1;
                    }
                    else {
                        return 0;
                    }
                }

            });
            chapterAdapter.notifyDataSetChanged();
            int chapterIndex = readerActivity.getReadViewManager().getCurrentChapter();
            // Filtered case, scanning from the top: a row matches if it holds the current chapter
            // or if the next row's index is larger. Example: with list 2,4,7,9 and current chapter
            // 5, the scan stops at i=1 (index 4). A current chapter past the last entry, such as
            // 12, matches nothing and leaves position 0.
            if (mChapterCount != listSize) {
                int position = 0;
                for (int i = 0; i < listSize; i++) {
                    if (chapterIndex == list.get(i).getIndex()) {
                        position = i;
                        break;
                    }
                    else if ((i + 1) < listSize && chapterIndex < list.get(i + 1).getIndex()) {
                        position = i;
                        break;
                    }
                }
                currentIndex = (position < 0 || position >= listSize) ? 0 : position;
            }
            else {
                // Full-catalog case: in ascending order the position equals the chapter index, so
                // chapter 3 sits at position 3.
                currentIndex = chapterIndex;
            }

            if (jump && currentIndex >= 0 && currentIndex < listSize + listView.getHeaderViewsCount()) {
                readerActivity.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(currentIndex + listView.getHeaderViewsCount());
                    }
                }, 180);
            }
        }
    }

    /**
     * Binds one catalog row per ChapterInfo. Its field initializers read readerActivity, so it
     * must be created after onAttach has set it, as setupAdapter does.
     */
    public class ChapterAdapter extends SimpleListAdapter<ChapterInfo> {
        private int indentPx = ScreenUtils.dp2px(application, 8.0F);
        /**
         * For book source 1 or 2 in txt format, in any letter case, rows stay enabled even when
         * the chapter does not exist.
         */
        private boolean adapterNewReadIt = (readerActivity.getBookSource() == 1
                || readerActivity.getBookSource() == 2) && "txt".equalsIgnoreCase(readerActivity.getBookFormat());

        public ChapterAdapter(Context context) {
            super(context, R.layout.menu_book_catalog_item);
        }


        @Override
        public void convert(ViewHolder2 holder, final int i, ChapterInfo item) {
            TextView titleView = (TextView) holder.findView(R.id.menu_catalog_item_text);
            ImageView noBuyView = (ImageView) holder.findView(R.id.menu_catalog_item_no_buy);
            TextView buyTagView = (TextView) holder.findView(R.id.menu_catalog_item_buy_tag);
            TextView numView = (TextView) holder.findView(R.id.menu_catalog_item_num);

            View view = holder.getItemView();
            // A skin manager is built on each bind, so recycled rows take the current day or night
            // skin.
            SkinManager skinManager = new SkinManager(view.getContext(), layoutId, view);
            skinManager.setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
            int paddingStart = 0;
            // The indent grows by 8 dp per nesting level: level 0 or less gives no padding, and
            // level 2 gives 16 dp.
            for (int j = 0; j < item.getLevel(); j++) {
                paddingStart += indentPx;
            }
            String chapterTitle = item.getTitle();
            if (TextUtils.isEmpty(chapterTitle)) {
                // Untitled chapters show a numbered fallback using the zero-based index plus one,
                // so index 0 reads as chapter 1.
                chapterTitle = "第" + (item.getIndex() + 1) + "章";
            }
            if (!item.isExists() && !adapterNewReadIt) {
                titleView.setEnabled(false);
                titleView.setSelected(false);
            }
            else {
                titleView.setEnabled(true);
                // currentIndex is a list position, so this comparison works in both sort orders.
                if (i == currentIndex) {
                    titleView.setSelected(true);
                }
                else {
                    titleView.setSelected(false);
                }
            }
            titleView.setText(chapterTitle);
            titleView.setPadding(paddingStart, 0, 0, 0);
            if (item instanceof NetNovelChapter) {
                ViewUtils.setVisible(numView, false);
                NetNovelChapter netNovelChapter = (NetNovelChapter) item;
                // Free chapters show no purchase mark, bought ones show the bought tag, and the
                // rest show the not-bought icon. Net chapters never show a page count.
                if (netNovelChapter.isFeel()) {
                    ViewUtils.setVisible(noBuyView, false);
                    ViewUtils.setVisible(buyTagView, false);
                }
                else if (netNovelChapter.isBuy()) {
                    ViewUtils.setVisible(noBuyView, false);
                    ViewUtils.setVisible(buyTagView, true);
                }
                else {
                    ViewUtils.setVisible(noBuyView, true);
                    ViewUtils.setVisible(buyTagView, false);
                }
            }
            else {
                ViewUtils.setVisible(buyTagView, false);
                ViewUtils.setVisible(noBuyView, false);
                // Other chapters hide both purchase marks and show their page count only when it
                // is positive.
                int pageCount = item.getPageNum();
                if (pageCount > 0) {
                    ViewUtils.setVisible(numView, true);
                    numView.setText(pageCount + "");
                }
                else {
                    ViewUtils.setVisible(numView, false);
                }
            }
        }
    }
}
