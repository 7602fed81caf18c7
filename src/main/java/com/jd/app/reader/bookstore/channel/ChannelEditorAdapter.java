/*
 * Runs a two-section channel editor grid, where a tap moves a channel between the "selected" and
 * "unselected" lists, and a long press drags a selected channel to reorder it. The adapter
 * positions are laid out as the close header (0), the selected title (1), the selected channels,
 * the unselected title, and then the unselected channels. Each tap updates both lists at once and
 * flies a bitmap copy of the tapped cell to its target cell. After 350 ms, matching the animation
 * length, it notifies the listener and the RecyclerView. Each move reaches OnChannelChangeListener
 * with a type code and a position.
 */
package com.jd.app.reader.bookstore.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.channel.helper.DragStateCallback;
import com.jd.app.reader.bookstore.channel.helper.OnItemMoveListener;
import com.jd.app.reader.bookstore.entity.BSChannelEditorInfoEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.IntervalTimer;
import com.weltetia.app.reader.tools.util.Waiter;

import java.util.List;

public class ChannelEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    /**
     * A tap handler goes on only when isCancelled() returns true, so taps arriving while the guard
     * is active are dropped.
     */
    protected Waiter clickGuard = new IntervalTimer();

    private ItemTouchHelper touchHelper;
    private OnChannelChangeListener channelChangeListener;
    private LayoutInflater inflater;
    /**
     * Runs the 350 ms delayed notifications on the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler();

    /**
     * The caller's lists are kept by reference and changed in place, so the caller sees every
     * move.
     */
    private List<BSChannelEditorInfoEntity> selectedChannels;
    private List<BSChannelEditorInfoEntity> unselectedChannels;

    private View.OnClickListener closeClickListener;

    private int itemSpacingVertical; // 垂直距离
    private int itemSpacingHorizontal; // 水平距离

    private Vibrator vibrator;


    public ChannelEditorAdapter(Context context,
                                ItemTouchHelper touchHelper,
                                List<BSChannelEditorInfoEntity> selectedChannels,
                                List<BSChannelEditorInfoEntity> unselectedChannels,
                                View.OnClickListener listener,
                                Vibrator vibrator) {
        itemSpacingVertical = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
        itemSpacingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.dp_14);
        inflater = LayoutInflater.from(context);
        this.touchHelper = touchHelper;
        this.selectedChannels = selectedChannels;
        this.unselectedChannels = unselectedChannels;
        closeClickListener = listener;
        this.vibrator = vibrator;
    }

    @Override
    public int getItemCount() {
        // Adds three rows for the close header, the selected title and the unselected title.
        return selectedChannels.size() + unselectedChannels.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 selected channels, positions 2..4 get type 2, position 5 (the unselected title)
        // gets type 3, and positions 6 and up get type 4.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == selectedChannels.size() + 2) {
            return 3;
        } else if (position <= 1 || position >= (selectedChannels.size() + 2)) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectedItemHolder) {
            SelectedItemHolder selectedItemHolder = (SelectedItemHolder)holder;
            // Adapter positions are offset by the two header rows to get the selected-list index;
            // index 0 draws with a transparent background, unlike the other cells.
            selectedItemHolder.nameView.setText(selectedChannels.get(position -2).getChannelName());
            if (position - 2 ==0) {
                selectedItemHolder.nameView.setBackgroundColor( selectedItemHolder.nameView.getContext().getResources().getColor(R.color.transparent));
            } else {
                selectedItemHolder.nameView.setBackgroundResource(R.drawable.item_channel_editor_view_bg);
            }

        } else if (holder instanceof UnselectedItemHolder) {
            UnselectedItemHolder unselectedItemHolder = (UnselectedItemHolder)holder;
            // Subtracts the selected count and the three header rows, so with 3 selected channels
            // position 6 maps to unselected index 0.
            unselectedItemHolder.nameView.setText(unselectedChannels.get(position - selectedChannels.size() -3).getChannelName());
        }
        // Restores a cell that animateItemFlight hid, since notifyDataSetChanged rebinds every
        // visible cell.
        if (holder.itemView.getVisibility() == View.INVISIBLE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Type 0 is the close header; the close listener is attached only if one was
                // given.
                View closeView = inflater.inflate(R.layout.bookstore_channel_editor_title, null);
                CloseViewHolder closeViewHolder = new CloseViewHolder(closeView);
                if (closeClickListener != null) {
                    closeViewHolder.closeButton.setOnClickListener(closeClickListener);
                }
                return closeViewHolder;
            case 1:
                View selectedView = inflater.inflate(R.layout.bookstore_channel_editor_selected_title, null);
                return new RecyclerView.ViewHolder(selectedView) {
                };
            case 2:

                View selectdChannelView = inflater.inflate(R.layout.item_channels_editor, null);
                SelectedItemHolder selectedItemHolder = new SelectedItemHolder(selectdChannelView);
                selectedItemHolder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guard is checked before the position is read, so a blocked tap
                        // changes nothing.
                        if(!clickGuard.isCancelled()){
                            return;
                        }

                        int adapterPosition = selectedItemHolder.getAdapterPosition();
                        // The first selected channel (adapter position 2) cannot be removed.
                        if (adapterPosition == 2) {
                            return;
                        }
                        RecyclerView recyclerView = (RecyclerView) parent;
                        // Last adapter position: the last unselected channel, or the unselected
                        // title when that list is empty.
                        int lastPostion = selectedChannels.size() + 3 + unselectedChannels.size() -1;
                        View dest = recyclerView.getLayoutManager().findViewByPosition(lastPostion);
                        View source = recyclerView.getLayoutManager().findViewByPosition(adapterPosition);
                        // The flight target is computed only when the last cell is laid out as a
                        // child; otherwise the move happens without animation.
                        if (recyclerView.indexOfChild(dest) >= 0) {
                            // By default the flight lands one cell to the right of the last
                            // unselected cell.
                            int dx = dest.getWidth() + itemSpacingHorizontal;
                            int dy = 0;
                            int spanCount = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();

                            // lastPostion - selectedChannels.size() - 2 equals the unselected
                            // count, so a full last row (for example, 8 items with 4 spans) sends
                            // the flight to the start of a new row below.
                            if ((lastPostion - selectedChannels.size() - 2)%spanCount==0) {
                                dest = recyclerView.getLayoutManager()
                                        .findViewByPosition(unselectedChannels.size() ==0 ? lastPostion: lastPostion -3);
                                dx = dest.getLeft();
                                dy = dest.getTop() + dest.getHeight();
                                // Adds the vertical gap only when there is a cell row to step
                                // below rather than the title.
                                if (unselectedChannels!=null&&unselectedChannels.size()> 0) {
                                    dy = dy+itemSpacingVertical;
                                }
                            } else {
                                dx += dest.getLeft();
                                dy = dest.getTop();
                            }

                            // The list change is started before the animation, and its
                            // notification fires 350 ms later when the flight ends.
                            moveToUnselectedDelayed(selectedItemHolder);
                            animateItemFlight(recyclerView, source, dx, dy);
                        } else {
                            moveToUnselectedDelayed(selectedItemHolder);
                        }
                    }
                });

                selectedItemHolder.nameView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Hands the holder to ItemTouchHelper, whose callbacks come back through
                        // onItemMove and DragStateCallback.
                        touchHelper.startDrag(selectedItemHolder);
                        return true;
                    }
                });
                return selectedItemHolder;
            case 3:
                View unselectedView = inflater.inflate(R.layout.bookstore_channel_editor_unselected_title, null);
                return new RecyclerView.ViewHolder(unselectedView) {
                };
            case 4:
                View unselectedChannelView = inflater.inflate(R.layout.item_channels_editor, null);
                UnselectedItemHolder unselectedItemHolder = new UnselectedItemHolder(unselectedChannelView);
                unselectedItemHolder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!clickGuard.isCancelled()){
                            return;
                        }
                        RecyclerView recyclerView = (RecyclerView) parent;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        int position = unselectedItemHolder.getAdapterPosition();
                        View source = layoutManager.findViewByPosition(position);
                        // Adapter position of the last selected channel, which is the flight's
                        // reference cell.
                        int lastSelectedPosition = selectedChannels.size() + 2-1;
                        View dest = layoutManager.findViewByPosition(lastSelectedPosition);
                        if (recyclerView.indexOfChild(dest) >= 0) {
                            int dx;
                            int dy = dest.getTop();
                            // Adapter position of the unselected title; (titlePosition - 2) %
                            // spanCount is the selected count modulo spanCount.
                            int titlePosition = selectedChannels.size() - 1 + 3;
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                            int spanCount = gridLayoutManager.getSpanCount();
                            int column = (titlePosition - 2) % spanCount;
                            // For example, 8 selected channels with 4 spans leaves column 0, so
                            // the flight lands at the title's left edge, one gap below its top.
                            if (column == 0) {
                                // 选中区域最后一行已满，落到新的一行
                                View titleView = layoutManager.findViewByPosition(titlePosition);
                                dx = titleView.getLeft();
                                dy = titleView.getTop() + itemSpacingVertical;
                            } else {
                                // Otherwise the flight lands one cell to the right of the last
                                // selected channel.
                                dx = dest.getWidth() + itemSpacingHorizontal + dest.getLeft();
                                // The flight target is nudged only when the grid shows the final
                                // cell and the last unselected row holds exactly one item.
                                if (gridLayoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                                    if ((getItemCount() -1 -selectedChannels.size() -3)%spanCount==0) {
                                        if (gridLayoutManager.findFirstVisibleItemPosition()==0) {
                                            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition()!=0) {

                                                // With the top header partly scrolled off, dy is
                                                // increased by the header's hidden height plus the
                                                // top padding.
                                                dy+= -recyclerView.getChildAt(0).getTop()- recyclerView.getPaddingTop();
                                            }
                                        } else {

                                            // With the header fully scrolled away, dy is moved
                                            // down by one cell height.
                                            dy += dest.getHeight();
                                        }
                                    }
                                } else {
                                    System.out.println("current--No");
                                }
                            }
                            if (position == gridLayoutManager.findLastVisibleItemPosition()
                                    && (position - selectedChannels.size() - 3) % spanCount != 0 && column != 0) {
                                moveToSelectedDelayed(unselectedItemHolder);
                            } else {
                                moveToSelectedDelayed(unselectedItemHolder);
                            }
                            animateItemFlight(recyclerView, source, dx, dy);
                        } else {
                            // If the target cell is not laid out, the move and its notifications
                            // happen at once, without a flight.
                            moveToSelectedImmediate(unselectedItemHolder);
                        }
                    }
                });
                return unselectedItemHolder;
        }
        return null;
    }

    /**
     * Must be set before any tap or drag, since every move calls the listener without a null
     * check.
     */
    public void setOnMyChannelItemClickListener(OnChannelChangeListener listener) {
        channelChangeListener = listener;
    }

    private int moveToSelected(UnselectedItemHolder holder) {
        // Converts the adapter position to an unselected index; an index past the end returns -1
        // and leaves both lists unchanged.
        int position = holder.getAdapterPosition();
        position = position - selectedChannels.size() - 3;
        if (position > unselectedChannels.size() - 1) {
            return -1;
        }
        BSChannelEditorInfoEntity channelInfoEntity = unselectedChannels.get(position);
        channelInfoEntity.setSelected(true);
        unselectedChannels.remove(position);
        // The channel is appended, so it always becomes the last selected channel.
        selectedChannels.add(channelInfoEntity);
        // No notify has run yet, so this is still the tapped cell's old adapter position.
        return holder.getAdapterPosition();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions are shifted by the two header rows to get list indices, and the entity is
        // moved within the selected list only.
        BSChannelEditorInfoEntity channelInfoEntity = selectedChannels.get(fromPosition - 2);
        selectedChannels.remove(fromPosition - 2);
        selectedChannels.add(toPosition - 2, channelInfoEntity);
        channelChangeListener.onChannelChanged(2, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void moveToSelectedDelayed(final UnselectedItemHolder holder) {
        final int position = moveToSelected(holder);
        if (position == -1) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                channelChangeListener.onChannelChanged(1, position);
                // The target is the new last selected position; for example, with 5 selected
                // before the move, 6 after, it moves to position 7. The full rebind then refreshes
                // backgrounds and visibility.
                notifyItemMoved(position, selectedChannels.size()-1 + 2);
                notifyDataSetChanged();
            }
        }, 350);
    }

    /**
     * 飞行动画
     */
    private void animateItemFlight(RecyclerView recyclerView, View view, float dx, float dy) {
        // The mirror is added to the RecyclerView's parent, so it can fly over the grid without
        // being recycled.
        final ViewGroup parentGroup = (ViewGroup) recyclerView.getParent();
        final ImageView mirrorView = createDragImage(parentGroup, recyclerView, view);
        // TranslateAnimation offsets are relative to the mirror's start, so the target coordinates
        // are turned into deltas from the source cell.
        Animation flyAnimation = createFlyAnimation(
                dx - view.getLeft(),
                dy - view.getTop());
        // The real cell stays hidden until it is rebound after the delayed notify.
        view.setVisibility(View.INVISIBLE);
        mirrorView.startAnimation(flyAnimation);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the mirror when the flight ends; with fill-after, it stays at the target
                // until then.
                parentGroup.removeView(mirrorView);
            }
        });
    }

    private void moveToUnselectedDelayed(final SelectedItemHolder holder) {
        final int position = holder.getAdapterPosition();
        // Converts the adapter position to a selected index; an index past the end skips the move.
        int np = position - 2;
        if (np > selectedChannels.size() - 1) {
            return;
        }
        BSChannelEditorInfoEntity channelInfoEntity = selectedChannels.get(np);
        channelInfoEntity.setSelected(false);
        selectedChannels.remove(np);
        // The channel is appended, so it becomes the last unselected channel.
        unselectedChannels.add(channelInfoEntity);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                channelChangeListener.onChannelChanged(-1, position);
                // With the sizes already updated, this is the last adapter position; for example,
                // moving from 5 selected and 3 unselected gives 4 + 3 + 4 - 1 = 10.
                notifyItemMoved(position, selectedChannels.size() + 3 + unselectedChannels.size() - 1);
                notifyDataSetChanged();
            }
        }, 350);
    }

    /**
     * Same list change as the delayed path, but the listener and the RecyclerView are notified at
     * once because nothing is animating.
     */
    private void moveToSelectedImmediate(final UnselectedItemHolder holder) {
        final int position = moveToSelected(holder);
        if (position == -1) {
            return;
        }
        channelChangeListener.onChannelChanged(1, position);
        notifyItemMoved(position, selectedChannels.size()  -1+ 2);
        notifyDataSetChanged();
    }

    private ImageView createDragImage(ViewGroup parentGroup, RecyclerView recyclerView, View view) {
        // Snapshots the cell through its drawing cache, copying the bitmap before the cache is
        // disabled and released.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(recyclerView.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] recyclerLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The left margin uses the cell's screen x, and the top margin uses the cell's screen y
        // measured from the RecyclerView's top, which matches FrameLayout params in the parent.
        params.setMargins(viewLocation[0], viewLocation[1] - recyclerLocation[1], 0, 0);
        parentGroup.addView(mirrorView, params);
        return mirrorView;
    }

    private TranslateAnimation createFlyAnimation(float dx, float dy) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, dx,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, dy);
        // The 350 ms duration matches the postDelayed delay used for the list notifications.
        anim.setDuration(350);
        anim.setFillAfter(true);
        return anim;
    }

    class SelectedItemHolder extends RecyclerView.ViewHolder implements DragStateCallback{
        private TextView nameView;

        public SelectedItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.channelName);
            fixItemHeight(nameView);
        }

        @Override
        public void onDragSelected() {
            // Shows the pressed background and gives a short vibration when the drag starts; a
            // null vibrator skips the vibration.
            nameView.setBackgroundResource(R.drawable.item_channels_editor_pressed_bg);
            if (vibrator !=null) {
                vibrator.vibrate(30); //震动时间为30毫秒
            }
        }

        @Override
        public void onDragCleared() {
            // Restores the background using the same rule as onBindViewHolder: transparent only
            // for the first selected channel.
            if (getAdapterPosition() == 2) {
                nameView.setBackgroundColor(nameView.getContext().getResources().getColor(R.color.transparent));
            } else {
                nameView.setBackgroundResource(R.drawable.item_channel_editor_view_bg);
            }
        }
    }

    class UnselectedItemHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public UnselectedItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.channelName);
            fixItemHeight(nameView);
        }
    }

    class CloseViewHolder extends RecyclerView.ViewHolder {

        private ImageView closeButton;

        public CloseViewHolder(@NonNull View itemView) {
            super(itemView);
            closeButton = itemView.findViewById(R.id.mCloseBtn);
        }
    }

    interface OnChannelChangeListener {

        /**
         * @param type         1 从非选中移动到选中区域，-1 从选中移动到非选中区域， 2 选中区域内部的移动
         * @param currPosition 当前对应的列表位置
         */
        void onChannelChanged(int type, int currPosition);
    }

    /**
     * 调整item的高度
     */
    private void fixItemHeight(TextView text) {
        // Forces the label to the dimen_35 height and to match-parent width; it returns early when
        // the height is already right.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) text.getLayoutParams();
        int minHeight = BaseApplication.getBaseApplication().getResources().getDimensionPixelSize(R.dimen.dimen_35);
        if (params == null) {
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, minHeight);
        } else {
            if (params.height == minHeight) {
                return;
            }
            params.height = minHeight;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        }
        text.setLayoutParams(params);
    }

}
