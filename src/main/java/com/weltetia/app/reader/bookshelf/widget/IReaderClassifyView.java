package com.weltetia.app.reader.bookshelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.anarchy.classify.ClassifyView;
import com.weltetia.app.reader.bookshelf.R;

/**
 * The shelf's grid. An open folder shows in bookshelf_folder_dialog: its title, a select-all
 * toggle, the folder's grid and, in select mode, the same edit bar as the shelf (delete, move,
 * share, detail), whose taps go to the listeners the shelf sets.
 */
public class IReaderClassifyView extends ClassifyView {

    private ViewGroup rootViewGroup;
    private View.OnClickListener deleteListener, moveListener, shareListener, detailListener;
    private boolean barVisible;
    private boolean navigationBarVisible = true;
    private boolean deleteEnabled, moveEnabled, shareEnabled, detailEnabled;
    private View folderBar;

    public IReaderClassifyView(Context context) {
        super(context);
    }

    public IReaderClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IReaderClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getSubContent(RecyclerView subRecyclerView) {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_folder_dialog, null, false);
        FrameLayout subContainer = (FrameLayout) content.findViewById(R.id.sub_container);
        subContainer.addView(subRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        folderBar = content.findViewById(R.id.folder_bottom_bar);
        bind(R.id.container_delete, deleteListener);
        bind(R.id.container_move, moveListener);
        bind(R.id.container_share, shareListener);
        bind(R.id.container_detail, detailListener);
        updateBar();
        return content;
    }

    private void bind(int id, View.OnClickListener listener) {
        View v = folderBar == null ? null : folderBar.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    private void updateBar() {
        if (folderBar == null) {
            return;
        }
        folderBar.setVisibility(barVisible ? View.VISIBLE : View.GONE);
        setEnabled(R.id.container_delete, deleteEnabled);
        setEnabled(R.id.container_move, moveEnabled);
        setEnabled(R.id.container_share, shareEnabled);
        setEnabled(R.id.container_detail, detailEnabled);
        int bottom = navigationBarVisible ? 0 : folderBar.getPaddingTop();
        folderBar.setPadding(folderBar.getPaddingLeft(), folderBar.getPaddingTop(), folderBar.getPaddingRight(), bottom);
    }

    private void setEnabled(int id, boolean enabled) {
        View v = folderBar.findViewById(id);
        if (v != null) {
            v.setEnabled(enabled);
            v.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /** The layer the shelf keeps for drag shadows. */
    public void setRootViewGroup(ViewGroup rootViewGroup) {
        this.rootViewGroup = rootViewGroup;
    }

    public void scrollToPosition(int position) {
        getMainRecyclerView().scrollToPosition(position);
    }

    public void refreshLayout() {
        getMainRecyclerView().requestLayout();
    }

    public void notifyDataChanged() {
        RecyclerView.Adapter adapter = getMainRecyclerView().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows the folder's edit bar in select mode. */
    public void setBarVisibility(boolean visible) {
        barVisible = visible;
        updateBar();
    }

    public void setNavigationBarVisible(boolean visible) {
        navigationBarVisible = visible;
        updateBar();
    }

    public void setDeleteListener(View.OnClickListener listener) {
        deleteListener = listener;
    }

    public void setMoveListener(View.OnClickListener listener) {
        moveListener = listener;
    }

    public void setShareListener(View.OnClickListener listener) {
        shareListener = listener;
    }

    public void setDetailListener(View.OnClickListener listener) {
        detailListener = listener;
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteEnabled = enabled;
        updateBar();
    }

    public void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
        updateBar();
    }

    public void setShareEnabled(boolean enabled) {
        shareEnabled = enabled;
        updateBar();
    }

    public void setDetailEnabled(boolean enabled) {
        detailEnabled = enabled;
        updateBar();
    }
}
