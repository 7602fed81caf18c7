/*
 * Fills each book-review row on the detail page from one CommentsEntity: avatar, name, rating, VIP
 * and level badges, text, relative age, delete control, reply and like counters, like state and
 * divider. BaseQuickAdapter calls convert for each bound row, and most steps set a view in both
 * branches so recycled rows are reset. Delete, reply and like taps reach the adapter's child-click
 * listener through registered view ids. The deleteEnabled and bottomLineHidden flags apply to
 * every row on its next bind.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.image.ImageOptions;
import com.weltetia.app.reader.tools.mode.AppMode;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.StringUtils;
import com.weltetia.app.reader.tools.util.TimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import lombok.Getter;
import lombok.Setter;

/**
 * Binds one book review per row on the book detail page. The nickname is set only when non-empty,
 * so an empty nickname leaves a recycled row's old text in place.
 */
public class BookDetailBookReviewAdapter extends BaseQuickAdapter<CommentsEntity, BaseViewHolder> {

	/**
	 * whether to show delete button
	 */
	@Getter
	@Setter
	private boolean deleteEnabled;

	/**
	 * when set, the bottom line visibility is left unchanged
	 */
	@Getter
	private boolean bottomLineHidden;

	/**
	 * when not set, the content is limited to 5 lines
	 */
	private boolean contentExpanded;

	/**
	 * Protected, so only subclasses or classes in this package can create it; 0 is handed to
	 * BaseQuickAdapter as the row layout id.
	 */
	protected BookDetailBookReviewAdapter() {
		super(0);
	}

	@Override
	protected void convert(BaseViewHolder holder, CommentsEntity data) {
		// Any exception while binding is printed and swallowed, so views after the failing step
		// keep their previous contents.
		try {
			ImageLoader.loadImage(
					(RoundedImageView) holder.getView(R.id.item_bookdetail_book_review_head_sculpture),
					data.getAvatar(), ImageOptions.getAvatarOptions(), null);
			if (!TextUtils.isEmpty(data.getNickname())) {
				holder.setText(R.id.item_bookdetail_book_review_nikename, data.getNickname());
			}

			// Only a positive rate shows the bar; 0 or a negative rate makes it INVISIBLE, which
			// keeps its space in the layout.
			if (data.getCommentRate() > 0){
				holder.setVisible(R.id.mRatingbar, true);
				holder.setRating(R.id.mRatingbar, data.getCommentRate());
			}else {
				holder.setVisible(R.id.mRatingbar, false);
			}

			// 判断是否为VIP
			if (data.isVip() && !AppMode.isBadgeHidden()) {
				// In this adapter library setGone(id, true) makes the view VISIBLE and false makes
				// it GONE, so the badge shows only for VIP users while AppMode does not hide
				// badges.
				holder.setGone(R.id.vip_mark_iv, true);
			} else {
				holder.setGone(R.id.vip_mark_iv, false);
			}
			// 等级不为0时显示等级
			if (!AppMode.isBadgeHidden() && data.getExpLevel() != 0) {
				// A level of 3 shows "LV3"; level 0 or hidden badges remove the tag.
				holder.setGone(R.id.level_mark_tv, true);
				holder.setText(R.id.level_mark_tv, "LV" + data.getExpLevel());
			} else {
				holder.setGone(R.id.level_mark_tv, false);
			}
			

			if(!TextUtils.isEmpty(data.getComment())){
				// Caps an unexpanded review at five lines; when contentExpanded is set, the view's
				// current line limit is left unchanged.
				if (!contentExpanded) {
					((TextView) holder.getView(R.id.item_bookdetail_book_review_content)).setMaxLines(5);
				}
				holder.setText(R.id.item_bookdetail_book_review_content, data.getComment());
			} else {
				holder.setText(R.id.item_bookdetail_book_review_content, "");
			}

			// The age is measured against the clock at bind time, so it changes only when the row
			// is rebound.
			holder.setText(R.id.item_bookdetail_book_review_before_days, TimeUtils.getRelativeTime(System.currentTimeMillis(), data.getCreated()));

			// Delete shows only when the adapter allows it and the entry is deletable, and its
			// click id is registered only then; otherwise it is INVISIBLE.
			if (isDeleteEnabled()) {
				if (data.isCanDelete()) {
					holder.setVisible(R.id.item_bookdetail_book_review_delete_txt, true);
					holder.addOnClickListener(R.id.item_bookdetail_book_review_delete_txt);
				} else {
					holder.setVisible(R.id.item_bookdetail_book_review_delete_txt, false);
				}
			} else {
				holder.setVisible(R.id.item_bookdetail_book_review_delete_txt, false);
			}

			// An empty or "0" count shows the label 评论 in its place; "12" is shown as 12.
			if (!StringUtils.isEmpty(data.getReplyCount()) && !data.getReplyCount().equals("0")) {
				holder.setText(R.id.item_bookdetail_book_review_reviewCounts_txt, data.getReplyCount());
			} else {
				holder.setText(R.id.item_bookdetail_book_review_reviewCounts_txt, "评论");
			}

			if (!StringUtils.isEmpty(data.getLikeCount()) && !data.getLikeCount().equals("0")) {
				holder.setText(R.id.item_bookdetail_book_review_like_txt, data.getLikeCount());
			} else {
				holder.setText(R.id.item_bookdetail_book_review_like_txt, "赞");
			}

			
			
			
			// Only a like value of exactly 1 counts as liked; any other number gets the unliked
			// colour and image.
			if (data.getLike() == 1) {
				holder.setTextColor(R.id.item_bookdetail_book_review_like_txt,
						BaseApplication.getBaseApplication().getResources().getColor(R.color.tomato));
				holder.setBackgroundRes(R.id.item_bookdetail_book_review_like_img, R.mipmap.book_review_liked_bg);
			} else {
				holder.setBackgroundRes(R.id.item_bookdetail_book_review_like_img, R.mipmap.book_review_unlike_bg);
				holder.setTextColor(R.id.item_bookdetail_book_review_like_txt,
						BaseApplication.getBaseApplication().getResources().getColor(R.color.main_text_color));
			}

			holder.addOnClickListener(R.id.item_bookdetail_book_review_reviewCounts_layout);
			holder.addOnClickListener(R.id.item_bookdetail_book_review_like_layout);

			if (!isBottomLineHidden()) {
				// indexOf matches by equals, so an equal entry earlier in the list gives this row
				// that earlier index; with 3 items only index 2 equals size-1 and hides its
				// divider.
				if (getData().indexOf(data) == getData().size() - 1) {
					holder.setVisible(R.id.item_bookdetail_book_review_bottom_line_txt, false);
				} else {
					holder.setVisible(R.id.item_bookdetail_book_review_bottom_line_txt, true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
