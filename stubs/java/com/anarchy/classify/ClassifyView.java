// Stand-in for the Classify library (com.anarchy.classify): a grid of groups that can be reordered by dragging, merged by dropping one onto another, and opened as a folder dialog whose children can be reordered or dragged out.
package com.anarchy.classify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.anarchy.classify.d.d_2;
import com.anarchy.classify.simple.PrimitiveSimpleAdapter;

public class ClassifyView extends FrameLayout implements PrimitiveSimpleAdapter.Host {

    private static final String TAG = "ClassifyView";
    private static final int SPAN_COUNT = 3;

    private final RecyclerView mainRecyclerView;
    private RecyclerView subRecyclerView;
    private final ItemTouchHelper mainTouchHelper;
    private ItemTouchHelper subTouchHelper;
    private PrimitiveSimpleAdapter adapter;
    private d_2 scrollCallback;
    private Dialog folderDialog;
    private boolean debug;
    private int mergeTarget = RecyclerView.NO_POSITION;
    private boolean childOutside;

    public ClassifyView(Context context) {
        this(context, null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainRecyclerView = new RecyclerView(context);
        mainRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        addView(mainRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (scrollCallback != null) {
                    scrollCallback.a(recyclerView, newState);
                }
            }
        });
        mainTouchHelper = new ItemTouchHelper(new MainDragCallback());
        mainTouchHelper.attachToRecyclerView(mainRecyclerView);
    }

    public void setAdapter(PrimitiveSimpleAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        mainRecyclerView.setAdapter(adapter.c());
    }

    public void setOnScrollCallback(d_2 callback) {
        this.scrollCallback = callback;
    }

    public void setDebugAble(boolean debug) {
        this.debug = debug;
    }

    /** The main grid, for subclasses. */
    protected RecyclerView getMainRecyclerView() {
        return mainRecyclerView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mainRecyclerView.canScrollVertically(direction);
    }

    /**
     * The folder dialog's content, holding the folder's grid. Subclasses may wrap the grid in
     * their own layout.
     */
    protected View getSubContent(RecyclerView subRecyclerView) {
        FrameLayout container = new FrameLayout(getContext());
        container.addView(subRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void openFolder(final int groupPosition) {
        if (adapter == null || (folderDialog != null && folderDialog.isShowing())) {
            return;
        }
        log("open folder " + groupPosition);
        subRecyclerView = new RecyclerView(getContext());
        subRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        subRecyclerView.setAdapter(adapter.a());
        subTouchHelper = new ItemTouchHelper(new SubDragCallback());
        subTouchHelper.attachToRecyclerView(subRecyclerView);
        // Dismissing from anywhere (back, the adapter, a drag out) reports the close once.
        folderDialog = new Dialog(getContext()) {
            private boolean closed;

            @Override
            public void dismiss() {
                super.dismiss();
                if (!closed) {
                    closed = true;
                    adapter.onFolderClosed(this, groupPosition);
                    if (scrollCallback != null) {
                        scrollCallback.a(false);
                    }
                }
            }
        };
        folderDialog.setContentView(getSubContent(subRecyclerView));
        adapter.onFolderOpened(folderDialog, groupPosition);
        folderDialog.show();
        if (scrollCallback != null) {
            scrollCallback.a(true);
        }
    }

    @Override
    public void startMainDrag(RecyclerView.ViewHolder holder) {
        mergeTarget = RecyclerView.NO_POSITION;
        mainTouchHelper.startDrag(holder);
    }

    @Override
    public void startSubDrag(RecyclerView.ViewHolder holder) {
        if (subTouchHelper != null) {
            childOutside = false;
            adapter.onChildDragStarted(holder);
            subTouchHelper.startDrag(holder);
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /** The adapter position of the cell whose middle half holds the dragged view's centre. */
    private int findMergeTarget(RecyclerView recyclerView, View dragged) {
        float cx = dragged.getLeft() + dragged.getTranslationX() + dragged.getWidth() / 2f;
        float cy = dragged.getTop() + dragged.getTranslationY() + dragged.getHeight() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == dragged) {
                continue;
            }
            Rect inner = new Rect(child.getLeft() + child.getWidth() / 4, child.getTop() + child.getHeight() / 4,
                    child.getRight() - child.getWidth() / 4, child.getBottom() - child.getHeight() / 4);
            if (inner.contains((int) cx, (int) cy)) {
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private class MainDragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                return false;
            }
            log("move " + from + " -> " + to);
            adapter.moveGroup(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (isCurrentlyActive) {
                mergeTarget = findMergeTarget(recyclerView, viewHolder.itemView);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            int from = viewHolder.getAdapterPosition();
            int target = mergeTarget;
            mergeTarget = RecyclerView.NO_POSITION;
            if (target != RecyclerView.NO_POSITION && from != RecyclerView.NO_POSITION && target != from && adapter.canMerge(from)) {
                log("merge " + from + " into " + target);
                adapter.mergeGroup(from, target);
            }
            adapter.onDragEnded();
        }
    }

    private class SubDragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            adapter.moveChild(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (isCurrentlyActive) {
                View v = viewHolder.itemView;
                float cx = v.getLeft() + dX + v.getWidth() / 2f;
                float cy = v.getTop() + dY + v.getHeight() / 2f;
                childOutside = cx < 0 || cy < 0 || cx > recyclerView.getWidth() || cy > recyclerView.getHeight();
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            int position = viewHolder.getAdapterPosition();
            if (childOutside && position != RecyclerView.NO_POSITION) {
                childOutside = false;
                log("move child " + position + " out of its folder");
                adapter.moveChildOut(position);
                if (folderDialog != null) {
                    folderDialog.dismiss();
                }
            }
            adapter.onDragEnded();
        }
    }
}
