/*
 * Popup that lists string choices under a title with a cancel button, marks the picked row and
 * closes shortly after a pick. The constructor inflates the layout, wires the views and adapter,
 * and sizes the popup to the screen width and full height. showAtCenter and dismiss work as a
 * pair. Unless fullScreen is set, showing turns on FLAG_FULLSCREEN on the activity window and
 * dismiss turns it off again. dismiss also clears dimming and restores full alpha. A pick flows
 * from the adapter click callback into selectedIndex, then the listener, then a delayed dismiss on
 * the main-thread handler.
 */
package com.weltetia.app.reader.res.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ListSelectPopup extends PopupWindow {

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView cancelView;

    private String title;
    private String[] items;
    private int popupWidth ;
    private SelectItemAdapter adapter ;
    /**
     * -1 means no row is selected, since adapter positions start at 0.
     */
    private int selectedIndex = -1 ;
    private OnItemSelectListener listener ;
    private Handler handler ;
    /**
     * When true, show and dismiss leave the activity's FLAG_FULLSCREEN untouched.
     */
    private boolean fullScreen = false ;

    // 选中后延迟隐藏..
    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    protected Activity activity;
    public ListSelectPopup(@NonNull Activity activity, String title, String[] items) {
        super(activity);
        this.activity = activity;
        this.popupWidth = ScreenUtils.getScreenWidth(activity);
        ScreenUtils.getScreenHeight(activity);
        this.title = title ;
        this.items = items ;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.res_list_select_layout, null);
        initViews(contentView);
        bindCancelClick(contentView);

        popupWidth = ScreenUtils.getScreenWidth(this.activity);
        ScreenUtils.getScreenHeight(this.activity);
        setWidth(popupWidth);
        // The popup covers the full height of the screen.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setContentView(contentView);
        // Disabling clipping lets the window extend past the screen's normal bounds, such as under
        // the status bar.
        setClippingEnabled(false);
        // Bound to the main looper so the delayed dismiss runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

    }

    public void setListSelectListener(ListSelectPopup.OnItemSelectListener listener){
        this.listener = listener;
    }

    private void bindCancelClick(View contentView) {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setFullScreen(boolean isFullscreen){
        this.fullScreen = isFullscreen ;
    }

    @Override
    public void dismiss() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Reverses the flag that showAtCenter added; in fullScreen mode the flag is never touched.
        if (!fullScreen)  lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        super.dismiss();
    }
 // 屏幕中央..
    public void showAtCenter(ViewGroup rootView) {
        // A second call while the popup is shown is ignored.
        if (isShowing()) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (!fullScreen)
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);

        showAtLocation(rootView,  Gravity.CENTER, 0, 0);
    }

    /**
     * Only stores the index, so it appears when rows are next bound, for example on first display.
     */
    public void  setSelectedIndex( int index) {
        selectedIndex = index;
    }

    private void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.res_list_select_title);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.res_list_select_recycler_view);
        cancelView = (TextView) contentView.findViewById(R.id.res_list_select_cancel);
        titleView.setText(title);
        if (items != null) {
            // Fixes the list height at 48dp per item, so 3 items give 144dp converted to pixels.
            // With null items the layout's own height stays.
            int height = items.length * ScreenUtils.dip2px(activity, 48);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            recyclerView.setLayoutParams(lp);

        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new SelectItemAdapter(activity, R.layout.res_list_select_item, new JdBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position ;
                // Rebinds all rows so the selected icon moves from the old row to the new one.
                adapter.notifyDataSetChanged();
                if (listener != null)
                    listener.onItemSelected(position);
                // Removing the task first means rapid taps restart the 280 ms delay instead of
                // queuing several dismisses.
                handler.removeCallbacks(dismissTask);
                handler.postDelayed(dismissTask, 280);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // A null array becomes an empty list, so the adapter is not given null.
        adapter.setData(items != null ? Arrays.asList(items) : new ArrayList<String>());
        recyclerView.setAdapter(adapter);
    }


    private class SelectItemAdapter extends JdBaseRecyclerAdapter<String> {

        SelectItemAdapter(Context context, int layoutId, OnItemClickListener listener) {
            super(context, layoutId, listener);
        }

        @Override
        public void convert(JdRecyclerViewHolder holder, int position, String item) {
            ImageView selectIcon  = (ImageView) holder.getView(R.id.res_list_select_img);
            TextView textView = (TextView) holder.getView(R.id.res_list_select_name);
            // Only the row at selectedIndex shows the selected icon; with -1 no row does.
            selectIcon.setSelected(position == selectedIndex);
            textView.setText(item);
        }
    }

    /**
     * Receives the zero-based position of the picked item, before the popup closes.
     */
    public interface OnItemSelectListener{
        void onItemSelected(int index);
    }
}
