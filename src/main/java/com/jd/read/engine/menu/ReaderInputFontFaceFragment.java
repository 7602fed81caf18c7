/*
 * Lists local .ttf and .otf font files found by a search request and lets the user import them,
 * either one file per row tap or several ticked files through the bottom button. A second request
 * returns the fonts that are already imported. Their file paths go into the adapter, which marks
 * those rows with a tip and keeps them out of every selection. The adapter holds two separate
 * states: the imported paths, and a position-to-file map of rows ticked for import. After an
 * import succeeds, the selection is cleared, the imported paths are fetched again, and any open
 * typeface list fragment is told to reload.
 */
package com.jd.read.engine.menu;

import app.reader.font.data.action.FontTypefaceRequest;
import app.reader.engine.data.event.ImportFontsRequest;
import app.core.base.events.reader.InsetsEvent;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.res.base.BaseTopBarFragment;
import com.weltetia.app.reader.router.event.input.SearchLocalFileEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderInputFontFaceFragment extends BaseTopBarFragment {

    /**
     * Set only when the host is an EngineReaderActivity, yet onViewCreated, initViews and the
     * inset handler use it without a check, so the fragment must be hosted by that activity.
     */
    private EngineReaderActivity readerActivity;
    private RecyclerView recyclerView;
    private InputFontFaceSmartAdapter fontAdapter;
    private TextView selectAllText;
    private TextView addToShelfButton;
    private TextView selectedNumText;

    @Override
    public int getLayoutResId() {
        return R.layout.menu_input_font_layout;
    }

    @Override
    public boolean isDarkTopBar() {
        // The top bar is dark when the night-mode preference is on; the preference defaults to
        // false.
        return SpUtils.getBoolean(application, SpKey.APP_NIGHT_MODE, false);
    }

    /**
     * Asks for the imported typefaces and hands their file paths to the adapter as a fresh set. A
     * null or empty list gives an empty set, so every row becomes selectable. A failure leaves the
     * previous paths in place.
     */
    public void loadFontFaces() {
        DataRequest request = new FontTypefaceRequest();
        request.setCallBack(new FontTypefaceRequest.RequestCallback(this) {
            @Override
            public void onSuccess(List<JDFontTypeface> list) {
                Set<String> paths = new HashSet<>();
                if (!CollectionUtil.isCollectionEmpty(list)) {
                    for (JDFontTypeface item : list) {
                        paths.add(item.getFontFilePath());
                    }
                }
                fontAdapter.setSelectedPaths(paths);
            }

            @Override
            public void onFail(int code, String errorMessage) {
            }
        });
        RequestDispatcher.dispatch(request);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InsetsEvent event) {
        // Acts only when the decor view is laid out behind the navigation bar. The view is then
        // padded by the part of the inset not yet consumed, on the right or at the bottom. For
        // example, a window inset of 126 with 0 consumed gives 126 of padding. Top padding is kept
        // and the other sides are reset to 0.
        if ((readerActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            if (event.isNavigationBarOnRight()) {
                getView().setPadding(
                        0,
                        getView().getPaddingTop(),
                        event.getWindowInset() - event.getConsumedInset(),
                        0
                );
            } else {
                getView().setPadding(
                        0,
                        getView().getPaddingTop(),
                        0,
                        event.getWindowInset() - event.getConsumedInset()

                );
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        popBackStackIfResumed();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * Needs initViews to have run first, because both listeners use views and the adapter created
     * there.
     */
    private void setClickListeners() {
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontAdapter.toggleSelectAll();
            }
        });
        addToShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // values() of the adapter's HashMap is a live view, so it is copied into an array.
                // The array passed to the import then keeps its contents when clearSelection
                // empties the map after success.
                Collection<File> seletedFiles = fontAdapter.getSelectedFiles();
                if (seletedFiles != null && seletedFiles.size() > 0) {
                    File[] fileArray = new File[seletedFiles.size()];
                    fileArray = seletedFiles.toArray(fileArray);
                    importFonts(fileArray);
                } else {
                    ToastUtils.showToastThrottled(application, "您还没有选中任何字体");
                }

            }
        });
    }


    public static class InputFontFaceSmartAdapter extends JdBaseRecyclerAdapter<File> {

        /**
         * Keyed by adapter position, so a selection only means something for the current data
         * list; setData clears it for that reason.
         */
        private HashMap<Integer, File> selectedItems;
        /**
         * Paths of fonts that are already imported. Rows whose absolute path is in this set show
         * the tip instead of a checkbox.
         */
        private Set<String> selectedPaths;
        /**
         * Number of rows in data whose path is in selectedPaths. It is cached and must be
         * recomputed whenever data or selectedPaths changes.
         */
        private int selectedCount = 0;
        private Drawable typeIcon;
        private TextView selectAllView;
        private TextView selectedCountView;

        public InputFontFaceSmartAdapter(Context context, OnItemClickListener onItemClickListener) {
            super(context, R.layout.menu_input_font_item, onItemClickListener);

            typeIcon = context.getResources().getDrawable(R.mipmap.input_file_type_ttf);
            selectedItems = new HashMap<Integer, File>();
            selectedPaths = new HashSet<String>();
        }

        /**
         * Walks every row and counts the rows whose absolute path is already imported. It resets
         * the field first and stores the result in it as well as returning it.
         */
        private int countSelected() {
            selectedCount = 0;
            int count = data.size();
            for (int i = 0; i < count; ++i) {
                String path = data.get(i).getAbsolutePath();
                if (selectedPaths.contains(path)) {
                    ++selectedCount;
                }
            }
            return selectedCount;
        }

        private void updateHeader() {
            if (selectedCountView != null) {
                // Shows how many rows are ticked for import; imported rows are never counted here.
                selectedCountView.setText(selectedItems.size() + "");
            }

            if (selectAllView != null) {
                selectAllView.setText(isAllSelected() ? "取消全选" : "全选");
            }
        }

        /**
         * True when every row that can be selected is ticked. For example, with 5 items, 2 already
         * imported and 3 ticked, 5 - 2 == 3, so it is true. With no items and nothing ticked it is
         * also true (0 - 0 == 0).
         */
        public boolean isAllSelected() {
            return getItemCount() - selectedCount == selectedItems.size();
        }

        /**
         * Rebuilds the selection from scratch and skips imported rows, so the map holds only files
         * that can still be imported.
         */
        public void selectAll() {
            selectedItems.clear();
            int count = data.size();
            for (int i = 0; i < count; ++i) {
                String path = data.get(i).getAbsolutePath();
                if (selectedPaths.contains(path)) {
                    continue;
                }
                selectedItems.put(i, getItem(i));
            }
            updateHeader();
            // A full rebind is needed here because many checkboxes change at once.
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selectedItems.clear();
            updateHeader();
            notifyDataSetChanged();
        }

        public void toggleSelectAll() {
            if (isAllSelected()) {
                clearSelection();
            } else {
                selectAll();
            }
        }

        /**
         * No notify is needed, because the checkbox that triggered this already shows its new
         * state; only the header is refreshed.
         */
        private void selectItem(int position) {
            selectedItems.put(position, getItem(position));
            updateHeader();
        }

        public Collection<File> getSelectedFiles() {
            return selectedItems.values();
        }

        @Override
        public void setData(List<File> list) {
            // Cleared before the data is replaced, because the old position keys would point at
            // other files in the new list.
            selectedItems.clear();
            super.setData(list);
            // The count is recomputed after super.setData has swapped in the list. The search
            // result and the imported-path result can arrive in either order, and this recount,
            // together with the one in setSelectedPaths, gives the right count either way.
            selectedCount = countSelected();
        }

        public void setSelectedPaths(Set<String> selectedPaths) {
            // Keeps the caller's set itself rather than a copy.
            this.selectedPaths = selectedPaths;
            this.selectedCount = countSelected();
            updateHeader();
            notifyDataSetChanged();
        }

        private void deselectItem(int position) {
            selectedItems.remove(position);
            updateHeader();
        }

        public void bindCounters(TextView selectAll, TextView selectedText) {
            this.selectAllView = selectAll;
            this.selectedCountView = selectedText;
        }

        @Override
        public void convert(JdRecyclerViewHolder holder, final int position, final File item) {
            TextView text = holder.getView(R.id.menu_font_input_smart_text);
            ImageView img = holder.getView(R.id.menu_font_input_smart_img);
            TextView info = holder.getView(R.id.menu_font_input_smart_info);
            CheckBox check = holder.getView(R.id.menu_font_input_smart_check);
            TextView tip = holder.getView(R.id.menu_font_input_smart_tip);


            text.setText(item.getName());
            info.setText(FileUtils.getFileTypeLabel(item.getAbsolutePath()) + " | " + FileUtils.formatFileSize(item.length()));
            img.setImageDrawable(typeIcon);


            // Tags the checkbox with the position it is bound to now. A recycled holder still
            // carries the listener from its earlier row, and that listener compares its captured
            // position against this tag.
            check.setTag(position);
            if (selectedPaths.contains(item.getAbsolutePath())) {
                ViewUtils.setVisible(tip, true);
                ViewUtils.setVisible(check, false);
            } else {
                ViewUtils.setVisible(tip, false);
                ViewUtils.setVisible(check, true);
                // setChecked runs before the new listener is attached. On a recycled row the old
                // listener fires here, finds that its position no longer matches the tag, and does
                // nothing.
                check.setChecked(selectedItems.containsKey(position));
            }
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Ignores callbacks from listeners left over from an earlier binding of this
                    // holder.
                    if (Integer.valueOf(position).equals(check.getTag())) {
                        if (isChecked) {
                            selectItem(position);
                        } else {
                            deselectItem(position);
                        }
                    }
                }
            });

        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle("字体导入");
        // initViews must come before setClickListeners, which uses the views found there.
        initViews(view);
        setClickListeners();
        readerActivity.setFragmentPadding(view);
    }

    /**
     * Creates the adapter before either request is dispatched, because both callbacks write to
     * fontAdapter.
     */
    private void initViews(View view) {

        recyclerView = view.findViewById(R.id.menu_font__input_smart_recycler_view);
        LinearLayout bottomMenuLayout = view.findViewById(R.id.menu_font_input_bottom_menu);
        View dividerLineView = view.findViewById(R.id.menu_font_input_divide_line);
        LinearLayout bottomMenuInner = view.findViewById(R.id.menu_font_input_bottom_menu_inner);

        selectAllText = view.findViewById(R.id.menu_font_input_all_selected_text);
        selectedNumText = view.findViewById(R.id.menu_font_input_book_selected_num);
        addToShelfButton = view.findViewById(R.id.menu_font_input_books_add_to_shelf);

        recyclerView.setLayoutManager(new LinearLayoutManager(application));
        // A row tap imports that single file at once, whatever the checkbox selection is.
        fontAdapter = new InputFontFaceSmartAdapter(application, new JdBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                File item = fontAdapter.getItem(position);
                importFonts(item);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        fontAdapter.bindCounters(selectAllText, selectedNumText);
        recyclerView.setAdapter(fontAdapter);
        DataRequest request = new SearchLocalFileEvent("ttf", "otf");
        request.setCallBack(new SearchLocalFileEvent.SearchLocalFileCallback(this) {
            @Override
            public void onSuccess(List<File> list) {

                List<File> fontList = new ArrayList<>();
                // The bundled DejaVu font is listed first when its file exists, and it is not
                // subject to the size filter below.
                File dejaVu = new File(PathManager.getDejaVuFontPath());
                if (dejaVu.exists()) {
                    fontList.add(dejaVu);
                }

                for (File f : list) {
                    // Keeps only files larger than 512 * 1024 = 524288 bytes; for example, a 300
                    // KB file is dropped from the list.
                    if (f.length() > 512 * 1024) {
                        fontList.add(f);
                    }
                }
                fontAdapter.setData(fontList);
            }

            @Override
            public void onFail(int code, String errorMessage) {
            }
        });
        RequestDispatcher.dispatch(request);
        loadFontFaces();
        applyLayoutPadding(readerActivity);

    }

    private void applyLayoutPadding(Activity activity) {
        ScreenUtils.adjustListPadding(activity, recyclerView, true, false);
    }

    /**
     * Accepts one file from a row tap or an array from the bottom button.
     */
    private void importFonts(File... fileArray) {
        DataRequest request = new ImportFontsRequest(fileArray);
        request.setCallBack(new ImportFontsRequest.ImportFontsCallback(this) {
            @Override
            public void onFail(int code, String errorMessage) {
                ToastUtils.showToastThrottled(application, "字体导入失败");
            }

            @Override
            public void onSuccess(List<Long> list) {
                // A null or empty result refreshes nothing and shows no message.
                if (CollectionUtil.isCollectionEmpty(list)) {
                    return;
                }
                fontAdapter.clearSelection();
                // The imported paths are reloaded so that rows just imported switch to the tip and
                // drop out of selection.
                loadFontFaces();
                Fragment fontTypefaceFragment = readerActivity.findFragment(ReaderFontTypefaceFragment.class.getName());
                if (fontTypefaceFragment instanceof ReaderFontTypefaceFragment) {
                    ReaderFontTypefaceFragment typefaceFragment = (ReaderFontTypefaceFragment) fontTypefaceFragment;
                    typefaceFragment.loadTypefaceList();
                }

            }
        });
        RequestDispatcher.dispatch(request);
    }
}
