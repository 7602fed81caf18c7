/*
 * Handles drag-to-reorder for a RecyclerView through ItemTouchHelper. getMovementFlags picks the
 * drag directions from the layout manager and locks the item at layout position 2. onMove rejects
 * moves between view types and moves onto position 2, and passes accepted moves to an adapter that
 * implements OnItemMoveListener. Selecting an item enlarges it and notifies a DragStateCallback
 * holder; clearView undoes both. Long-press start and swiping are off, so a drag begins only when
 * code calls startDrag on the attached ItemTouchHelper.
 */
package com.jd.app.reader.bookstore.channel.helper;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    /**
     * 放大图像，这里主要针对 RecyclerView 的 Item 而言。
     * 这里是对 Item 的 itemView 进行动画放大。
     */
    public void scaleUp(View varyView) {
        // Scales from 1.0 to 1.1 on both axes around the view's centre (0.5 of its own size), so a
        // 200px-wide item grows to 220px without shifting.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f,
                1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        // fillAfter keeps the item enlarged after the 100 ms run, for the whole drag, until
        // scaleDown replaces this animation.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(100);
        varyView.startAnimation(scaleAnimation);
    }

    /**
     * 缩小图像，这里主要针对 RecyclerView 的 Item 而言。
     * 这里是对 Item 的 itemView 进行动画缩小。
     */
    public void scaleDown(View varyView) {
        // Reverses scaleUp around the same centre, from 1.1 back to 1.0, in 50 ms, and fillAfter
        // leaves the view at normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f,
                1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(50);
        varyView.startAnimation(scaleAnimation);
    }

    /**
     * dragFlags 是拖拽的标记，
     * swipeFlags 是滑动的标记。
     *
     * 这个方法的作用，可以手工设置 Item 允许拖拽和滑动的方向。
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    	if (viewHolder.getLayoutPosition() == 2) {
    		// Item 不允许拖拽和滑动
			return makeMovementFlags(0, 0);
		}
        // 标记拖拽的方向，网格布局下为上下左右四个方向，其他布局下为上下两个方向
        int dragFlags;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid and staggered-grid managers lay items out in two dimensions, so all four directions
        // are allowed. Any other manager gets UP and DOWN only.
        if ((manager instanceof GridLayoutManager) ||
                (manager instanceof StaggeredGridLayoutManager)) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // 滑动的标记，这里不允许滑动
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 当拖拽 Item 时，这个方法会被回调。
     * 在这个方法中调用 adapter 的 onItemMove 交换数据源。
     * Target 为拖拽的目标 Item。
     * @return 是否进行了移动
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        /*
         * 不同种类的 Item 不可以拖动
         */
        if (viewHolder.getItemViewType() != target.getItemViewType() ) {
            // Returning false tells ItemTouchHelper that no move happened, so the adapter is not
            // notified.
            return false;
        }

    	/*
    	 * 检查拖动的位置是否符合要求
    	 */
		if (target.getLayoutPosition() == 2) {
			// This check uses layout position, the same as getMovementFlags, so nothing can be
			// dropped onto the locked slot.
			return false;
		}

		/*
		 * 进行数据交换
		 */
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            // The adapter does the swap with adapter positions; dragging item 5 over item 4 calls
            // onItemMove(5, 4). If the adapter lacks the interface, the data stays unchanged but
            // true is still returned.
            OnItemMoveListener listener = (OnItemMoveListener) recyclerView.getAdapter();
            listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /**
     * 当 Item 的选中状态改变时回调。
     * 如果不为 Idle 状态，则进行 Item 放大的操作。
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Swiping is disabled, so any non-idle state is a drag. When the state returns to idle,
        // ItemTouchHelper may pass a null holder, and this check keeps itemView from being read
        // then.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            scaleUp(viewHolder.itemView);
            if(viewHolder instanceof DragStateCallback) {
                ((DragStateCallback)viewHolder).onDragSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 当拖拽结束时调用。
     * 这里进行的操作为缩小 Item。
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The holder is notified first, then scaleDown replaces the fill-after enlargement that
        // scaleUp left.
        if (viewHolder instanceof DragStateCallback) {
            ((DragStateCallback) viewHolder).onDragCleared();
        }
        scaleDown(viewHolder.itemView);
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 当一个滑动动作完成时调用。
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 不使用 ItemTouchHelper 默认的长按 Item 后可拖拽 Item 的功能。
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // 不允许滑动
        return false;
    }
}
