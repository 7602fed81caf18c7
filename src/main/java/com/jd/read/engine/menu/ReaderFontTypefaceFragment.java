/*
 * Shows the reader's font-choice screen: a list of typefaces that can be picked, downloaded, or
 * deleted, plus an entry that opens the font-import screen. The flow is onViewCreated → initViews
 * (builds the adapter and measures row height) → loadTypefaceList, which resizes the RecyclerView
 * and fills FontTypefaceAdapter. Tapping a usable font saves its path under READER_FONT_STYLE_PATH
 * and applies it 280 ms later; tapping any other font dispatches a FontConstants request. Download
 * progress comes back through FontStatusEvent, which updates each row's status code and progress
 * map. currentFontPath is shared state: the adapter compares each row's file path against it to
 * draw the check mark.
 */
package com.jd.read.engine.menu;

import app.reader.font.data.action.DeleteTypefaceRequest;
import app.reader.font.data.action.FontConstants;
import app.reader.font.data.action.FontStatusEvent;
import app.reader.font.data.action.FontTypefaceRequest;
import app.core.base.events.reader.InsetsEvent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.ui.NetworkConfirmDialog;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.res.base.BaseTopBarFragment;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment hosted by EngineReaderActivity. Most methods dereference readerActivity without a null
 * check, so it only works when attached to that activity.
 */
public class ReaderFontTypefaceFragment extends BaseTopBarFragment {

    /**
     * Set only in onAttach, and only when the host is an EngineReaderActivity; otherwise it stays
     * null.
     */
    protected EngineReaderActivity readerActivity;
    private LinearLayout addTypefaceLayout;
    private RecyclerView recyclerView;
    /**
     * Taken from the activity in onViewCreated after initViews runs; onDestroy uses it again to
     * reapply the theme.
     */
    private ReaderMenuManager menuHelper;
    private FontTypefaceAdapter adapter;
    /**
     * The font path currently in use, loaded from preferences. Click handlers change it, and
     * convert compares it with each row's file path to decide which row shows the check mark.
     */
    private String currentFontPath;
    /**
     * Becomes true on the first pause, so onResume can tell a return (from the import screen or
     * the background) from the first resume.
     */
    private boolean paused = false;
    /**
     * Row height in pixels for 45dp, set near the end of initViews and used by loadTypefaceList to
     * size the list.
     */
    private int itemHeightPx;
    /**
     * Screen height minus two row heights; a list at least this tall switches to weight-based
     * sizing instead of a fixed height.
     */
    private int availableHeight;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EngineReaderActivity) {
            readerActivity = (EngineReaderActivity) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reapplies the menu theme through the helper when the screen is torn down. This relies on
        // onViewCreated having assigned menuHelper.
        menuHelper.applyTheme(readerActivity, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontStatusEvent event) {
        // Events can arrive before initViews has built the adapter; they are dropped in that case.
        if (adapter == null) {
            return;
        }
        switch (event.getStatus()) {
            case START:
                int start = adapter.findPositionById(event.getFontTypefaceId());
                if (start != -1) {
                    adapter.getItem(start).setFontStatus(1);
                    adapter.notifyItemChanged(start);
                }
                break;
            case PROGRESS:
                // Progress goes through the adapter, which stores the percent even when the row is
                // not found, then does a partial rebind.
                adapter.updateProgress(event.getFontTypefaceId(), event.getProgress());
                break;
            case CANCEL:
                int cancel = adapter.findPositionById(event.getFontTypefaceId());
                if (cancel != -1) {
                    adapter.getItem(cancel).setFontStatus(-1);
                    adapter.notifyItemChanged(cancel);
                }
                break;
            case SUCCESS:
                ToastUtils.showToastThrottled(application, "下载完成");
                int success = adapter.findPositionById(event.getFontTypefaceId());
                if (success != -1) {
                    adapter.getItem(success).setFontStatus(2);
                    // Marking the row enabled means convert hides its size and progress views and
                    // later taps select it instead of downloading.
                    adapter.getItem(success).setFontEnable(true);
                    adapter.notifyItemChanged(success);
                }
                // After a successful download the full list is reloaded, so row data and the list
                // height are refreshed from the source.
                loadTypefaceList();
                break;
            case FAIL:
                ToastUtils.showToastThrottled(application, "下载失败");
                int fail = adapter.findPositionById(event.getFontTypefaceId());
                if (fail != -1) {
                    adapter.getItem(fail).setFontStatus(-2);
                    // A failed row is disabled again, so a later tap starts a new request; convert
                    // shows the retry label for status -2.
                    adapter.getItem(fail).setFontEnable(false);
                    adapter.notifyItemChanged(fail);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onLeftClick(View view) {
        popBackStackIfResumed();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume paused is false and the menu is left as it is. After any pause the
        // reader menu is made visible again.
        if (paused) {
            readerActivity.setMenuVisible(true);
            paused = false;
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.reader_font_layout;
    }

    @Override
    public boolean isDarkTopBar() {
        // Night mode comes from the app preference, not the system theme. The value also picks the
        // skin in initViews and the adapter's colors.
        return SpUtils.getBoolean(context, SpKey.APP_NIGHT_MODE, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle("字体");
        loadCurrentFontPath();
        initViews(view);
        // Consumes every touch on the root view, so taps on empty areas are not passed on to views
        // below this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        addTypefaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the import screen on top of this one. Coming back triggers onResume with
                // paused set, which shows the menu again.
                readerActivity.showFragment(ReaderInputFontFaceFragment.class, ReaderInputFontFaceFragment.class.getName(), true);
            }
        });
        // Must come after initViews because the helper is first needed here, and onDestroy relies
        // on this assignment.
        menuHelper = readerActivity.getOrientationHelper();
        menuHelper.applyTheme(readerActivity, false);
        menuHelper.exitFullscreen(readerActivity, true, isDarkTopBar());
        readerActivity.setFragmentPadding(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the navigation bar is painted opaque black while this screen is
            // shown.
            readerActivity.getWindow().setNavigationBarColor(0xff000000);
        }
        // Loading must follow initViews: the callback uses the adapter, itemHeightPx and
        // availableHeight, which initViews creates.
        loadTypefaceList();
    }

    private void loadCurrentFontPath() {
        // "default" is the fallback when no font has been saved, and it is also the value written
        // back when the selected font is deleted.
        currentFontPath = SpUtils.getString(context, SpKey.READER_FONT_STYLE_PATH, "default");
    }

    /**
     * Fetches the typeface list asynchronously, sizes the RecyclerView to its content, and hands
     * the data and any saved download percentages to the adapter. An empty or null result goes to
     * onFail, which does nothing, so the previous rows and size stay.
     */
    public void loadTypefaceList() {
        DataRequest request = new FontTypefaceRequest();
        request.setCallBack(new FontTypefaceRequest.Callback(this) {
            @Override
            public void onSuccess(List<JDFontTypeface> dataList) {
                if (dataList != null && dataList.size() != 0) {
                    // For example, at a density where 45dp is 90 px on a 1920 px screen,
                    // availableHeight is 1740. Ten rows give 900 px, which is below that, so the
                    // list gets a fixed 900 px height with weight 0. Twenty rows give 1800 px, so
                    // the height becomes 0 with weight 1 and the list fills the remaining space
                    // and scrolls.
                    int h = dataList.size() * itemHeightPx;
                    float w = 0;
                    if (h >= availableHeight) {
                        h = 0;
                        w = 1;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, h);
                    params.weight = w;
                    recyclerView.setLayoutParams(params);
                    // Only positive saved percentages are merged in, so a paused download resumes
                    // showing its last percent. The adapter's map is merged, never cleared, so
                    // entries from earlier loads stay.
                    Map<String, Integer> progressMap = new HashMap<>();
                    for(JDFontTypeface jdFontTypeface : dataList) {
                        if (jdFontTypeface.getFontPercent() > 0) {
                            progressMap.put(jdFontTypeface.getFontTypefaceId(), jdFontTypeface.getFontPercent());
                        }
                    }
                    adapter.putProgressMap(progressMap);
                    adapter.setData(dataList);
                } else {
                    onFail(-1, "Null");
                }
            }

            @Override
            public void onFail(int what, String error) {

            }
        });
        RequestDispatcher.dispatch(request);
    }


    /**
     * Applies the day or night skin, moves the list down 5.5dp, and builds the adapter with its
     * tap and long-press handlers. It also measures the row height used to size the list.
     */
    private void initViews(View view) {
        SkinManager skinManager = new SkinManager(getContext(), R.layout.reader_font_layout, rootLayout);
        skinManager.setSkin(isDarkTopBar() ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);


        recyclerView = view.findViewById(R.id.reader_font_recycler_view);
        addTypefaceLayout = view.findViewById(R.id.reader_font_add_typeface_layout);
        ImageView addTypefaceImg = view.findViewById(R.id.reader_font_add_typeface_img);
        TextView addTypefaceText = view.findViewById(R.id.reader_font_add_typeface_text);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        params.topMargin = ScreenUtils.dip2px(view.getContext(), 5.5f);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tap and long-press work on the same rule for whether a font is usable: the record must
        // be enabled, and either its id is one of the two built-in ids or its file path is
        // non-empty and exists on disk.
        adapter = new FontTypefaceAdapter(context, new JdBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final JDFontTypeface ultimateFontTypeface = adapter.getItem(position);
                if (ultimateFontTypeface == null) {
                    return;
                }
                boolean enable;
                final String fontPath = ultimateFontTypeface.getFontFilePath();
                final String typefaceId = ultimateFontTypeface.getFontTypefaceId();
                final boolean fontTypefaceEnable = ultimateFontTypeface.getFontEnable();
                // An enabled record whose file has been removed from disk counts as unusable, so
                // tapping it starts a download instead of selecting it.
                if (fontTypefaceEnable) {
                    enable = "FONT_DEFAULT".equals(typefaceId) ||
                            "FONT_SYSTEM".equals(typefaceId) ||
                            (!TextUtils.isEmpty(fontPath) && (new File(fontPath).isFile()
                                    || new File(fontPath).exists()));
                } else {
                    enable = false;
                }
                if (enable) {
                    // Saves the choice first and redraws every row so the check mark moves at
                    // once. The reader engine is updated 280 ms later on the main thread, and
                    // triggerActionNow makes it act on the new font.
                    currentFontPath = fontPath;
                    SpUtils.putString(context, SpKey.READER_FONT_STYLE_PATH, currentFontPath);
                    adapter.notifyDataSetChanged();
                    readerActivity.postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            readerActivity.getReaderController().getDisplaySettings().setFontFace(fontPath);
                            readerActivity.triggerActionNow();
                        }
                    }, 280);
                } else {
                    // Without any connection only a toast is shown. A connection that is neither
                    // Wi-Fi nor mobile matches no branch below, so nothing happens.
                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToastThrottled(application, context.getResources().getString(R.string.network_connect_error));
                        return;
                    }
                    if (NetWorkUtils.isWifiConnected(context)) {
                        requestTypeface(ultimateFontTypeface);
                    } else if (NetWorkUtils.isMobileConnected(context)) {
                        // A row already at status 1 skips the mobile-data confirmation and is
                        // requested again directly.
                        if (ultimateFontTypeface.getFontStatus() == 1) {
                            // 继续下载
                            requestTypeface(ultimateFontTypeface);
                            return;
                        }
                        // Otherwise the request on mobile data only goes out after the user
                        // confirms in this dialog.
                        final NetworkConfirmDialog networkDialog = new NetworkConfirmDialog(readerActivity);
                        networkDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                networkDialog.dismissIfShowing();
                                requestTypeface(ultimateFontTypeface);
                            }
                        });
                        networkDialog.showIfHidden();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                final JDFontTypeface ultimateFontTypeface = adapter.getItem(position);
                if (ultimateFontTypeface == null) {
                    return;
                }
                if (ultimateFontTypeface.getFontSource() == 0) {
                    return;
                }
                boolean enable;
                final String fontPath = ultimateFontTypeface.getFontFilePath();
                final String typefaceId = ultimateFontTypeface.getFontTypefaceId();
                final boolean fontEnable = ultimateFontTypeface.getFontEnable();
                if (fontEnable) {
                    enable = "FONT_DEFAULT".equals(typefaceId) ||
                            "FONT_SYSTEM".equals(typefaceId) ||
                            (!TextUtils.isEmpty(fontPath) && (new File(fontPath).isFile()
                                    || new File(fontPath).exists()));
                } else {
                    enable = false;
                }
                if (enable) {
                    // Source 1 fonts get the delete-download message and any other source gets the
                    // remove-import message. The two are handled differently below.
                    String message = ultimateFontTypeface.getFontSource() == 1 ? "是否确定删除已下载的字体？" : "是否确定移除已导入的字体？";
                    BottomDialog bottomDialog = new BottomDialog(readerActivity, message, "确定", "取消", new BottomDialogListener() {
                        @Override
                        public void onButtonClick(BottomDialogBase bottomDialog, int action) {
                            if (action == -1) {  //确定删除操作
                                if (ultimateFontTypeface.getFontSource() == 1) {  //如果是在线字体要删除字体包文件
                                    // For source 1 only the file is deleted and the record is
                                    // kept: it drops back to status 0 and disabled, so it shows
                                    // the download label again. If the delete fails, only a toast
                                    // is shown.
                                    if (new File(fontPath).delete()) {
                                        //如果删除成功了就设置对应的状态和选中状态
                                        ultimateFontTypeface.setFontStatus(0);
                                        ultimateFontTypeface.setFontEnable(false);
                                        // The saved path is read again from preferences rather
                                        // than from currentFontPath. If it matches, the reader
                                        // falls back to "default" and is switched to the file path
                                        // of row 0.
                                        if (fontPath.equals(SpUtils.getString(context, SpKey.READER_FONT_STYLE_PATH, "default"))) {
                                            currentFontPath = "default";
                                            SpUtils.putString(context, SpKey.READER_FONT_STYLE_PATH, "default");
                                            final String defaultFontPath = adapter.getItem(0).getFontFilePath();
                                            readerActivity.postDelayedOnMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //如果删除的是正在设置的字体
                                                    //那么需要把正在使用的字体切换成默认
                                                    readerActivity.getReaderController().getDisplaySettings().setFontFace(defaultFontPath);
                                                    readerActivity.triggerActionNow();
                                                }
                                            }, 280);
                                            adapter.notifyItemChanged(0);
                                        }
                                        adapter.notifyItemChanged(position);
                                    } else {
                                        ToastUtils.showToastThrottled(application, "删除失败，请稍后再试");
                                    }
                                } else {
                                    // For other sources the record itself is removed through
                                    // deleteTypeface, after the same fallback to row 0's font when
                                    // the removed font was the one in use.
                                    if (fontPath.equals(SpUtils.getString(context, SpKey.READER_FONT_STYLE_PATH, "default"))) {
                                        currentFontPath = "default";
                                        SpUtils.putString(context, SpKey.READER_FONT_STYLE_PATH, "default");
                                        final String defaultFontPath = adapter.getItem(0).getFontFilePath();
                                        readerActivity.postDelayedOnMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                //如果删除的是正在设置的字体
                                                //那么需要把正在使用的字体切换成默认
                                                readerActivity.getReaderController().getDisplaySettings().setFontFace(defaultFontPath);
                                                readerActivity.triggerActionNow();
                                            }
                                        }, 280);
                                        adapter.notifyItemChanged(0);
                                    }
                                    deleteTypeface(ultimateFontTypeface.getId(), position);
                                }
                            }
                            // The dialog is dismissed for any button, including cancel.
                            bottomDialog.dismiss();
                        }
                    });
                    // The dialog's bottom padding matches the fragment view, so it stays above the
                    // navigation-bar padding set by the insets handler.
                    bottomDialog.setBottomPadding(getView().getPaddingBottom());
                    bottomDialog.show();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Set after the adapter is attached but before onViewCreated calls loadTypefaceList, which
        // reads both values.
        itemHeightPx = ScreenUtils.dip2px(context, 45);
        // Two rows' worth of height are kept back from the full screen height for the surrounding
        // layout.
        availableHeight = ScreenUtils.getScreenHeight(context) - itemHeightPx * 2;
        applyFragmentPadding(readerActivity);
    }

    private void applyFragmentPadding(Activity activity) {
        // Adds navigation-bar padding to the list itself; the two booleans are passed to
        // ScreenUtils as given.
        ScreenUtils.setNavigationBarPadding(activity, recyclerView, true, false);
    }

    private void requestTypeface(JDFontTypeface fontTypeface) {
        // Uses the record's numeric id (getId), while download events identify rows by the string
        // typeface id.
        FontConstants fontConstants = new FontConstants(fontTypeface.getId());
        RequestDispatcher.dispatch(fontConstants);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InsetsEvent event) {
        if ((readerActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            if (event.isNavigationBarOnRight()) {
                getView().setPadding(0, getView().getPaddingTop(), event.getWindowInset() - event.getConsumedInset(), 0);
            } else {
                getView().setPadding(0, getView().getPaddingTop(), 0, event.getWindowInset() - event.getConsumedInset());
            }
        }
    }

    // Removes the typeface record, then reloads the list
    private void deleteTypeface(long id, final int position) {
        DeleteTypefaceRequest deleteTypeface = new DeleteTypefaceRequest(id);
        deleteTypeface.setCallBack(new DeleteTypefaceRequest.Callback(this) {
            @Override
            public void onSuccess(Object data) {
                // The list is reloaded instead of removing one row, so positions, the list height
                // and the progress map are rebuilt together.
                loadTypefaceList();
            }

            @Override
            public void onFail(int what, String error) {

            }
        });
        RequestDispatcher.dispatch(deleteTypeface);
    }

    /**
     * Inner adapter that draws each typeface row from its enabled flag, its status code and a
     * progress map keyed by typeface id. It reads the fragment's currentFontPath to place the
     * check mark.
     */
    class FontTypefaceAdapter extends JdBaseRecyclerAdapter<JDFontTypeface> {
        /**
         * Night mode is captured once when the adapter is built, so a mode change needs a new
         * adapter.
         */
        private boolean nightMode = isDarkTopBar();
        /**
         * Last known download percent per typeface id, filled from the loaded list and from
         * PROGRESS events.
         */
        private Map<String, Integer> progressMap = new HashMap<>();

        public FontTypefaceAdapter(Context context, JdBaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
            super(context, R.layout.reader_font_typeface_item, onItemClickListener);
        }

        /**
         * Linear scan returning the first row whose typeface id matches, or -1 when none does.
         * Every event handler relies on this to ignore unknown ids.
         */
        public int findPositionById(String fontTypefaceId) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                if (BookUtils.isEqual(fontTypefaceId, ((JDFontTypeface) data.get(i)).getFontTypefaceId())) {
                    return i;
                }
            }
            return -1;
        }

        public void putProgressMap(Map<String, Integer> progressMap) {
            if (progressMap != null) {
                this.progressMap.putAll(progressMap);
            }
        }

        /**
         * The percent is stored even when no row matches, so a row added by a later reload still
         * shows it. A matching row is forced to status 1 and redrawn with a payload of 1.
         */
        public void updateProgress(String fontTypefaceId, Integer progress) {
            progressMap.put(fontTypefaceId, progress);
            int result = findPositionById(fontTypefaceId);
            if (result != -1) {
                getItem(result).setFontStatus(1);
                notifyItemChanged(result, 1);
            }
        }


        @Override
        protected void onPartialBind(JdRecyclerViewHolder viewHolder, int position) {
            ImageView mSelectView = viewHolder.getView(R.id.reader_font_typeface_select);
            RelativeLayout mProgressLayout = viewHolder.getView(R.id.reader_font_typeface_progress_layout);
            ProgressBar mStatusProgressView = viewHolder.getView(R.id.reader_font_typeface_status_progress);
            TextView mStatusDownloadView = viewHolder.getView(R.id.reader_font_typeface_status_download);
            TextView mSizeView = viewHolder.getView(R.id.reader_font_typeface_size);
            ViewUtils.setVisible(mSizeView, true);
            ViewUtils.setVisible(mProgressLayout, true);
            ViewUtils.setVisible(mSelectView, false);
            if (1 == getItem(position).getFontStatus()) {
                int fontProgress = getProgress(getItem(position).getFontTypefaceId());
                mStatusDownloadView.setText(fontProgress + "%");
                if (nightMode)
                    mStatusDownloadView.setTextColor(0xff878787);
                mStatusProgressView.setProgress(fontProgress);
            }
        }

        public int getProgress(String fontTypefaceId) {
            Integer integer = progressMap.get(fontTypefaceId);
            // Ids with no recorded progress read as 0 percent.
            return integer != null ? integer.intValue() : 0;
        }

        @Override
        public void convert(JdRecyclerViewHolder viewHolder, int position, JDFontTypeface fontTypeface) {
            SkinManager skinManager = new SkinManager(ReaderFontTypefaceFragment.this.getContext(), R.layout.reader_font_typeface_item, viewHolder.itemView);
            skinManager.setSkin(nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY);
            RelativeLayout itemLayout = viewHolder.getView(R.id.reader_font_typeface_item_layout);
            TextView mTypefaceText = viewHolder.getView(R.id.reader_font_typeface_name_text);
            ImageView mTypefaceImg = viewHolder.getView(R.id.reader_font_typeface_name_img);
            ImageView mSelectView = viewHolder.getView(R.id.reader_font_typeface_select);
            RelativeLayout mProgressLayout = viewHolder.getView(R.id.reader_font_typeface_progress_layout);
            ProgressBar mStatusProgressView = viewHolder.getView(R.id.reader_font_typeface_status_progress);
            TextView mStatusDownloadView = viewHolder.getView(R.id.reader_font_typeface_status_download);
            TextView mSizeView = viewHolder.getView(R.id.reader_font_typeface_size);
            boolean isSelect = false;
            if (fontTypeface.getFontEnable()) {
                ViewUtils.setVisible(mProgressLayout, false);
                ViewUtils.setVisible(mSizeView, false);
                // String equality with the saved path means a path change only shows once rows are
                // rebound, which is why the tap handler calls notifyDataSetChanged.
                isSelect = currentFontPath.equals(fontTypeface.getFontFilePath());
                ViewUtils.setVisible(mSelectView, isSelect);
            } else {
                ViewUtils.setVisible(mSizeView, true);
                ViewUtils.setVisible(mProgressLayout, true);
                ViewUtils.setVisible(mSelectView, false);
                int status = fontTypeface.getFontStatus();
                // In night mode, statuses 1 and -1 use a fixed grey; every other case uses the red
                // touch color resource for the current mode.
                if (nightMode && (status == 1 || status == -1)) {
                    mStatusDownloadView.setTextColor(0xff878787);
                } else {
                    Resources resources = getResources();
                    mStatusDownloadView.setTextColor(nightMode ?
                            resources.getColor(R.color.menu_text_red_touch_color_night) :
                            resources.getColor(R.color.menu_text_red_touch_color));
                }
                // 0 offers a download at 0%. 1 shows the live percent. -1 shows a continue label
                // with the stored percent. -2 offers a retry from 0. 2 hides size and progress.
                // Any other code shows the stored percent.
                switch (status) {
                    case 0:
                        mSizeView.setText(FileUtils.formatFileSize(fontTypeface.getFontSize()));
                        mStatusDownloadView.setText("下载");
                        mStatusProgressView.setProgress(0);
                        break;
                    case 1:
                        mSizeView.setText(FileUtils.formatFileSize(fontTypeface.getFontSize()));
                        int percent = getProgress(fontTypeface.getFontTypefaceId());
                        mStatusDownloadView.setText(percent + "%");
                        mStatusProgressView.setProgress(percent);
                        break;
                    case -1:
                        mSizeView.setText(FileUtils.formatFileSize(fontTypeface.getFontSize()));
                        mStatusDownloadView.setText("继续");
                        mStatusProgressView.setProgress(getProgress(fontTypeface.getFontTypefaceId()));
                        break;
                    case -2:
                        mSizeView.setText(FileUtils.formatFileSize(fontTypeface.getFontSize()));
                        mStatusDownloadView.setText("重试");
                        mStatusProgressView.setProgress(0);
                        break;
                    case 2:
                        ViewUtils.setVisible(mSizeView, false);
                        ViewUtils.setVisible(mProgressLayout, false);
                        break;
                    default:
                        int storedPercent = getProgress(fontTypeface.getFontTypefaceId());
                        mStatusDownloadView.setText(storedPercent + "%");
                        mStatusProgressView.setProgress(storedPercent);
                        break;

                }
            }
            String imgName = fontTypeface.getFontImageRes();
            int resId = -1;
            if (!TextUtils.isEmpty(fontTypeface.getFontImageRes())) {
                // getIdentifier returns 0 when no mipmap has that name, which fails the resId > 0
                // test below and falls through to the URL or the text name.
                resId = getResources().getIdentifier(imgName, "mipmap", ReaderFontTypefaceFragment.this.context.getPackageName());
            }
            // The first color tints a selected row's image and the second tints the others, each
            // with a night-mode variant.
            int color1 = nightMode ? 0xffa0272b : 0xffdd0022;
            int color2 = nightMode ? 0xff878787 : 0xff000000;
            if (resId > 0) {
                ViewUtils.setVisible(mTypefaceImg, true);
                ViewUtils.setVisible(mTypefaceText, false);
                mTypefaceImg.setImageResource(resId);
                mTypefaceImg.setColorFilter(isSelect ? color1 : color2);
            } else if (!TextUtils.isEmpty(fontTypeface.getFontImageUrl())) {
                ViewUtils.setVisible(mTypefaceImg, true);
                ViewUtils.setVisible(mTypefaceText, false);
                ImageLoader.display(mTypefaceImg, fontTypeface.getFontImageUrl(), null, null);
                mTypefaceImg.setColorFilter(isSelect ? color1 : color2);
            } else {
                ViewUtils.setVisible(mTypefaceText, true);
                ViewUtils.setVisible(mTypefaceImg, false);
                mTypefaceText.setText(fontTypeface.getFontName());
                // In the text fallback, the selected state replaces the color filter used for
                // images.
                mTypefaceText.setSelected(isSelect);
            }
        }
    }
}
