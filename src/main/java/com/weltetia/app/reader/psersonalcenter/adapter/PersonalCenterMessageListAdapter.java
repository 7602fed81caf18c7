/*
 * Binds notification items to message rows: an icon loaded asynchronously, an optional sender
 * nickname, a title, the content with a color and line limit chosen per item, and a creation time
 * relative to now. The list library calls convert for each row being bound. The icon is written
 * later through a callback into the same holder. Title, content and time are written only when
 * their values are non-empty, while the nickname view is shown or removed both ways.
 */
package com.weltetia.app.reader.psersonalcenter.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.List;

public class PersonalCenterMessageListAdapter extends BaseQuickAdapter<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean, BaseViewHolder> {

    public PersonalCenterMessageListAdapter(int layoutResId, @Nullable List<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalCenterNotificationListResultEntity.DataBean.ItemsBean itemsBean) {
        if (!TextUtils.isEmpty(itemsBean.getIcon())) {
            // The bitmap arrives through the callback rather than as a return value. A failed load
            // does nothing, so the icon view keeps whatever image it had.
            ImageLoader.loadBitmap(mContext, itemsBean.getIcon(), new ImageLoadCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    holder.setImageBitmap(R.id.item_notification_list_mark_iv, bitmap);
                }

                @Override
                public void onLoadFailed() {

                }
            });
        }


        TextView userNickName = (TextView) holder.getView(R.id.item_user_tv);
        if(!StringUtil.isEmpty(itemsBean.getNickname())){
            // The nickname view switches between VISIBLE and GONE, so an empty nickname also frees
            // its space. The visibility checks skip setting a state the view already has.
            if(userNickName.getVisibility() == View.GONE){
                userNickName.setVisibility(View.VISIBLE);
            }
            userNickName.setText(itemsBean.getNickname());
        }else {
            if(userNickName.getVisibility() == View.VISIBLE){
                userNickName.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(itemsBean.getTitle())) {
            holder.setText(R.id.item_notification_title_tv, itemsBean.getTitle());
        }
        if (!TextUtils.isEmpty(itemsBean.getContent())) {
            // Unread items get the main text color and read ones the secondary color, both
            // resolved from the application's resources.
            if (itemsBean.isNewMsg()) {
                holder.setTextColor(R.id.item_notification_content_tv, BaseApplication.getJDApplication().getResources().getColor(R.color.main_text_color));
                holder.setText(R.id.item_notification_content_tv, itemsBean.getContent());
            } else {
                holder.setTextColor(R.id.item_notification_content_tv, BaseApplication.getJDApplication().getResources().getColor(R.color.sub_text_color));
                holder.setText(R.id.item_notification_content_tv, itemsBean.getContent());
            }
            final TextView textview = holder.getView(R.id.item_notification_content_tv);
            if(textview != null){
                // Integer.MAX_VALUE lifts the line limit, so the whole content shows when the
                // item's show-all flag is set; otherwise it is cut to two lines. Flipping the flag
                // and binding the row again expands or collapses it.
                textview.setMaxLines(itemsBean.isShowAllMessage() ? Integer.MAX_VALUE : 2);
            }
        }
        if (!TextUtils.isEmpty(itemsBean.getCreated())) {
            // The creation string is formatted relative to the current time taken from
            // DateUtils.getNowMillis().
            String displayTime = DateUtils.formatDisplayTime(itemsBean.getCreated(), DateUtils.getNowMillis());
            holder.setText(R.id.item_notification_date_tv, displayTime);
        }
    }
}
