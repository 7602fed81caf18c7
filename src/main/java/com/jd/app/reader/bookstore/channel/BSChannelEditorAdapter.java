/*
 * Binds a draggable list of channel editor entries, drawing bold title rows with no icons and
 * channel rows with a delete or add icon chosen by the entry's selected flag. A tap on a row's
 * icon creates a DeleteClickListener, which recomputes the row's position at click time and, when
 * an ItemActionListener is set, reports that position, the title row's position and the entry's
 * selected state.
 */
package com.jd.app.reader.bookstore.channel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.BSChannelEditorInfoEntity;
import com.weltetia.app.reader.store.R;

import java.util.List;

public class BSChannelEditorAdapter extends BaseItemDraggableAdapter<BSChannelEditorInfoEntity, BaseViewHolder> {

    /**
     * When null, icon clicks do nothing.
     */
    private ItemActionListener listener;

    protected BSChannelEditorAdapter() {
        // Starts with no data; rows appear only after a list is supplied through the base adapter.
        super(null);
    }

    /**
     * Returns the index of the first title entry in the data list, without header offset, or 0
     * when there is no title.
     */
    private int getTitlePosition() {
        List<BSChannelEditorInfoEntity> datas = getData();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isTitle())
                return i;
        }
        return 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, BSChannelEditorInfoEntity item) {
        TextView titleName = (TextView) helper.getView(R.id.mTitleName);
        ImageView mDeleteImg = (ImageView) helper.getView(R.id.mDeleteImg);
        ImageView mDragImg = (ImageView) helper.getView(R.id.mDragImg);
        View mLineView = helper.getView(R.id.mLineView);
        View mItemMainLayout = helper.getView(R.id.bookstore_activity_channel_editor_item_layout);
        titleName.setText(item.getChannelName());

        // Both branches give the row the same 50 dp height; they differ in text weight, icon
        // images and which views are shown.
        if (item.isTitle()) {
            mDeleteImg.setOnClickListener(null);
            titleName.getPaint().setFakeBoldText(true); //加粗
            mDeleteImg.setVisibility(View.GONE);
            mDragImg.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mItemMainLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dp_50));
            mItemMainLayout.setLayoutParams(lp);
        } else {
            // The row position and the title position are both looked up when the click happens.
            mDeleteImg.setOnClickListener(new DeleteClickListener(item, helper.getLayoutPosition()));
            titleName.getPaint().setFakeBoldText(false);  //去掉加粗
            if (item.isSelected()) {   //选中状态
                mDeleteImg.setBackgroundResource(R.mipmap.bookstore_channeleditor_delete_icon);
            } else {
                mDeleteImg.setBackgroundResource(R.mipmap.bookstore_channeleditor_add_icon);
            }
            mDeleteImg.setVisibility(View.VISIBLE);
            mDragImg.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mItemMainLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dp_50));
            mItemMainLayout.setLayoutParams(lp);
        }

        // This runs after both branches, so isAllowDrag alone sets the final visibility of the
        // delete and drag icons, title rows included: true hides both, false shows both.
        if (item.isAllowDrag()) {
            mDeleteImg.setVisibility(View.GONE);
            mDragImg.setVisibility(View.GONE);
        } else {
            mDeleteImg.setVisibility(View.VISIBLE);
            mDragImg.setVisibility(View.VISIBLE);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        private BSChannelEditorInfoEntity entity;
        private int position;

        public DeleteClickListener(BSChannelEditorInfoEntity entity, int position) {
            this.entity = entity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Rows can move after binding, so the position is recomputed from the entity's current
            // index plus the header count: index 3 with one header gives 4. If the entity is no
            // longer in the data, the layout position captured at bind time is kept.
            int current = getData().indexOf(entity);
            if (current >= 0)
                position = current + getHeaderLayoutCount();
            if (listener != null)
                listener.onChannelAction(position, getTitlePosition(), entity.isSelected());
        }
    }

    interface ItemActionListener {
        void onChannelAction(int position, int titlePosition, boolean selected);
    }
}
