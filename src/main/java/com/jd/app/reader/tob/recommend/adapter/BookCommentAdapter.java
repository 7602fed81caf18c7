/*
 * BookCommentAdapter binds comment entries to a single row layout. Each row shows the author's
 * avatar, nickname, rating, comment text and time relative to now, plus an optional block for the
 * book. Reply and like counts fall back to fixed labels when empty or zero, and the like state
 * picks the text color and icon. The row registers child click ids for the replies, like and book
 * areas, and for the delete button when the item allows it, so the host can handle them through
 * the adapter's child-click listener.
 */
package com.jd.app.reader.tob.recommend.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.entity.TobCommentInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

public class BookCommentAdapter extends BaseQuickAdapter<TobCommentInfoEntity, BaseViewHolder> {
    public BookCommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TobCommentInfoEntity item) {
        ImageLoader.loadImage((ImageView) helper.getView(R.id.photo_iv), item.getAvatar(), DefaultImages.headPhotoConfig(), null);
        helper.setText(R.id.user_nikename_tv, item.getNickname());
        helper.setRating(R.id.mRatingbar, item.getCommentRate());
        helper.setText(R.id.my_comments_content_tv, item.getComment());
        // The time is formatted relative to the current clock at bind time, so it is recomputed
        // only when the row is rebound.
        helper.setText(R.id.write_notes_time_tv, DateUtils.formatTimeAgo(System.currentTimeMillis(), item.getCreated()));
        // The VIP and level marks are always hidden in this list.
        helper.setGone(R.id.vip_mark_iv, false);
        helper.setGone(R.id.level_mark_tv, false);
        if (item.getEbookInfo() != null) {
            // setVisible toggles between visible and invisible, so a row without book info keeps
            // the block's space.
            helper.setVisible(R.id.book_layout, true);
            ImageLoader.loadImage((ImageView) helper.getView(R.id.books_cover_iv), item.getEbookInfo().getImageUrl(), DefaultImages.bookCoverConfig(), null);
            helper.setText(R.id.books_name_tv, item.getEbookInfo().getName());
            helper.setText(R.id.author_tv, item.getEbookInfo().getAuthor());
        } else {
            helper.setVisible(R.id.book_layout, false);
        }

        // Counts arrive as strings, so both an empty value and "0" show the plain label instead of
        // a number.
        if (StringUtil.isEmpty(item.getReplyCount()) || item.getReplyCount().equals("0")) {
            helper.setText(R.id.item_my_comments_review_reviewCounts_txt, "回复");
        } else {
            helper.setText(R.id.item_my_comments_review_reviewCounts_txt, item.getReplyCount());
        }

        if (StringUtil.isEmpty(item.getLikeCount()) || item.getLikeCount().equals("0")) {
            helper.setText(R.id.item_my_comments_review_like_txt, "赞");
        } else {
            helper.setText(R.id.item_my_comments_review_like_txt, item.getLikeCount());
        }
        // Only 1 counts as liked. Both branches set the color and the icon, so a recycled row
        // never keeps the previous item's like state.
        if (item.getLike() == 1) {
            helper.setTextColor(R.id.item_my_comments_review_like_txt, BaseApplication.getBaseApplication().getResources().getColor(R.color.tomato));
            helper.setBackgroundRes(R.id.item_my_comments_review_like_img, R.mipmap.book_review_liked_bg);

        } else {
            helper.setBackgroundRes(R.id.item_my_comments_review_like_img, R.mipmap.book_review_unlike_bg);
            helper.setTextColor(R.id.item_my_comments_review_like_txt, BaseApplication.getBaseApplication().getResources().getColor(R.color.main_text_color));
        }
        // The delete click is registered only for deletable items, and the button is hidden
        // otherwise.
        if (item.isCanDelete()) {
            helper.setGone(R.id.comment_delete_tv, true);
            helper.addOnClickListener(R.id.comment_delete_tv);
        } else {
            helper.setGone(R.id.comment_delete_tv, false);
        }
        helper.addOnClickListener(R.id.item_book_comments_reviewCounts_layout);
        helper.addOnClickListener(R.id.item_book_comment_like_layout);
        helper.addOnClickListener(R.id.book_layout);
    }


}
