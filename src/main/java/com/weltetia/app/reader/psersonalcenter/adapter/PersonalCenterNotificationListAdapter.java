/*
 * Binds notification items to rows showing an icon loaded asynchronously, a title, the content in
 * a color that marks it new or read, and a creation time relative to now. The list library calls
 * convert for each bound row. Each of these fields is written only when its value is non-empty, so
 * an empty field leaves the row's view as it was. The icon is set later from the image loader's
 * callback on the same holder.
 */
package com.weltetia.app.reader.psersonalcenter.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.DateUtils;

import java.util.List;

public class PersonalCenterNotificationListAdapter extends BaseQuickAdapter<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean, BaseViewHolder> {

    public PersonalCenterNotificationListAdapter(int layoutResId, @Nullable List<PersonalCenterNotificationListResultEntity.DataBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalCenterNotificationListResultEntity.DataBean.ItemsBean itemsBean) {
        if (!TextUtils.isEmpty(itemsBean.getIcon())) {
            // A failed load does nothing, leaving the icon view's current image in place.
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
        if (!TextUtils.isEmpty(itemsBean.getTitle())) {
            holder.setText(R.id.item_notification_title_tv, itemsBean.getTitle());
        }
        if (!TextUtils.isEmpty(itemsBean.getContent())) {
            // New messages use the main text color and others the secondary color, both taken from
            // the application's resources.
            if (itemsBean.isNewMsg()) {
                holder.setTextColor(R.id.item_notification_content_tv, BaseApplication.getJDApplication().getResources().getColor(R.color.main_text_color));
                holder.setText(R.id.item_notification_content_tv, itemsBean.getContent());
            } else {
                holder.setTextColor(R.id.item_notification_content_tv, BaseApplication.getJDApplication().getResources().getColor(R.color.sub_text_color));
                holder.setText(R.id.item_notification_content_tv, itemsBean.getContent());
            }
        }
        // The creation string is turned into display text relative to DateUtils.getNowMillis().
        if (!TextUtils.isEmpty(itemsBean.getCreated())) {
            //把服务器时间转化显示
            String displayTime = DateUtils.formatDisplayTime(itemsBean.getCreated(), DateUtils.getNowMillis());
            holder.setText(R.id.item_notification_date_tv, displayTime);
        }
    }
}
