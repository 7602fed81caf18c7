/*
 * Binds each comment entity to a list row: avatar, nickname, rating, comment text, elapsed time,
 * VIP mark, level and an optional book card. convert only delegates to fillItem, which subclasses
 * can override. Taps on the delete icon and the book card go to the adapter's item-child click
 * listener.
 */
package com.weltetia.app.reader.psersonalcenter.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.image.ImageOptions;
import com.weltetia.app.reader.tools.config.DisplayConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.time.TimeFormatter;

/**
 * The row layout passed to the constructor must contain every view id used in fillItem.
 */
public class PersonalCenterBookCommentAdapter extends BaseQuickAdapter<CommentsEntity,BaseViewHolder> {

    public PersonalCenterBookCommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsEntity item) {


        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, CommentsEntity item) {
        ImageLoader.displayImage((ImageView) helper.getView(R.id.photo_iv), item.getAvatar(), ImageOptions.avatarOptions(), null);
        helper.setText(R.id.user_nikename_tv,item.getNickname());
        helper.setRating(R.id.mRatingbar,item.getCommentRate());
        helper.setText(R.id.personalcenter_notes_detail_wrote_notes_tv,item.getComment());
        // Elapsed time is measured from the device clock at bind time, so the label only refreshes
        // when the row is rebound.
        helper.setText(R.id.write_notes_time_tv, TimeFormatter.formatElapsed(System.currentTimeMillis(), item.getModified()));
        // In this library setGone(id, true) shows the view and false removes it from layout.
        if (item.isVip() && !DisplayConfig.hideVipMark()) {
            helper.setGone(R.id.vip_mark_iv,true);
        } else {
            helper.setGone(R.id.vip_mark_iv,false);
        }
        // For example, level 3 is shown as "LV3".
        helper.setText(R.id.level_mark_tv,"LV"+item.getExpLevel());
        if(item.getEbookBo()!=null){
            // setVisible hides with INVISIBLE, so the book area keeps its space when the comment
            // has no book.
            helper.setVisible(R.id.book_layout,true);
            ImageLoader.displayImage((ImageView) helper.getView(R.id.books_cover_iv),item.getEbookBo().getImageUrl(), ImageOptions.bookCoverOptions(), null);
            helper.setText(R.id.books_name_tv,item.getEbookBo().getName());
            helper.setText(R.id.author_tv,item.getEbookBo().getAuthor());
        }else{
            helper.setVisible(R.id.book_layout,false);

        }

        helper.addOnClickListener(R.id.comment_delete_img);
        helper.addOnClickListener(R.id.book_layout);


    }
}
