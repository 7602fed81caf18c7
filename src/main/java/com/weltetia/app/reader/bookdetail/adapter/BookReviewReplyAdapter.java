/*
 * Fills each reply row under a review from one CommentsEntity: avatar, name, VIP and level badges,
 * reply text with a coloured "回复name:" prefix, relative age, like counter and state, delete
 * control and divider. BaseQuickAdapter calls convert for each bound row, and most steps set a
 * view in both branches so recycled rows are reset. Delete, reply and like taps reach the
 * adapter's child-click listener through registered view ids. The deleteEnabled and
 * bottomLineHidden flags apply to every row on its next bind.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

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
 * Binds one reply to a review per row. The nickname is set only when non-empty, so an
 * empty nickname leaves a recycled row's old text.
 */
public class BookReviewReplyAdapter extends BaseQuickAdapter<CommentsEntity, BaseViewHolder> {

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
	 * Protected, so only subclasses or classes in this package can create it; 0 is passed to
	 * BaseQuickAdapter as the row layout id.
	 */
	protected BookReviewReplyAdapter() {
		super(0);
	}

	@Override
	protected void convert(BaseViewHolder holder, CommentsEntity data) {
		// Any exception while binding is printed and swallowed, leaving later views with their
		// previous contents.
		try {

			ImageLoader.loadImage(
					(RoundedImageView) holder.getView(R.id.item_book_review_head_sculpture),
					data.getAvatar(),
					ImageOptions.getAvatarOptions(),null);
			if (!TextUtils.isEmpty(data.getNickname())) {
				holder.setText(R.id.item_book_review_nikename, data.getNickname());
			}

			// 判断是否为VIP
			if (data.isVip() && !AppMode.isBadgeHidden()) {
				// setGone(id, true) shows the badge (VISIBLE); false sets it GONE, so it takes no
				// space.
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

			// With an empty comment, the content is cleared and no reply prefix is shown.
			if (!TextUtils.isEmpty(data.getComment())) {
				StringBuilder strNickname = new StringBuilder();
				// The prefix is added only when a replied nickname exists; without one the bare
				// comment is shown and no span is applied.
				if (!StringUtils.isEmpty(data.getRepliedNickname())) {
					strNickname.append("回复").append(data.getRepliedNickname()).append(":");
				}
				strNickname.append(data.getComment());

				SpannableStringBuilder style = new SpannableStringBuilder(strNickname.toString());
				if (!StringUtils.isEmpty(data.getRepliedNickname())) {
					// The span covers exactly the prefix: for replied name "Ann", "回复Ann:" is 6
					// chars, so chars 0 to 5 take sub_text_color and the comment keeps the default
					// colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
					// span.
					style.setSpan(new ForegroundColorSpan(
									BaseApplication.getBaseApplication().getResources().getColor(R.color.sub_text_color)),
							0, ("回复" + data.getRepliedNickname() + ":").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.setText(R.id.item_book_review_content, style);
			} else {
				holder.setText(R.id.item_book_review_content, "");
			}
			// The age is measured against the clock at bind time and changes only on rebind.
			holder.setText(R.id.item_book_review_before_days, TimeUtils.getRelativeTime(System.currentTimeMillis(), data.getCreated()));

			// An empty or "0" like count shows the label 赞 in its place; "5" is shown as 5.
			if (!StringUtils.isEmpty(data.getLikeCount()) && !data.getLikeCount().equals("0")) {
				holder.setText(R.id.item_book_review_like_txt, data.getLikeCount());
			} else {
				holder.setText(R.id.item_book_review_like_txt, "赞");
			}

			// Only a like value of exactly 1 counts as liked; any other number gets the unliked
			// colour and image.
			if (data.getLike() == 1) {
				holder.setTextColor(R.id.item_book_review_like_txt,
						BaseApplication.getBaseApplication().getResources().getColor(R.color.tomato));
				holder.setBackgroundRes(R.id.item_book_review_like_img, R.mipmap.book_review_liked_bg);
			} else {
				holder.setBackgroundRes(R.id.item_book_review_like_img, R.mipmap.book_review_unlike_bg);
				holder.setTextColor(R.id.item_book_review_like_txt,
						BaseApplication.getBaseApplication().getResources().getColor(R.color.main_text_color));
			}

			// Delete shows only when the adapter allows it and the entry is deletable, and its
			// click id is registered only then; otherwise it is INVISIBLE.
			if (isDeleteEnabled()) {
				if (data.isCanDelete()) {
					holder.setVisible(R.id.item_book_review_delete_txt, true);
					holder.addOnClickListener(R.id.item_book_review_delete_txt);
				} else {
					holder.setVisible(R.id.item_book_review_delete_txt, false);
				}
			} else {
				holder.setVisible(R.id.item_book_review_delete_txt, false);
			}

			if (!isBottomLineHidden()) {
				// indexOf matches by equals, so the row takes the index of the first equal entry;
				// with 3 items only index 2 equals size-1 and hides its divider.
				if (getData().indexOf(data) == getData().size() - 1) {
					holder.setVisible(R.id.item_book_review_bottom_line_txt, false);
				} else {
					holder.setVisible(R.id.item_book_review_bottom_line_txt, true);
				}
			}

			// These ids are registered last, so an exception earlier in convert leaves them
			// unregistered for this bind.
			holder.addOnClickListener(R.id.item_book_review_reviewCounts_layout);
			holder.addOnClickListener(R.id.item_book_review_like_layout);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
