/*
 * CircleCommonAdapter renders a feed of mixed cards, with item type 1 bound to the common card
 * layout and type 2 to the achievement card. convert fills the avatar and relative time for both
 * types. Type 1 first hides its optional views and then lets the content type show them: 1 for a
 * comment, 2 for a recommendation and 4 for a finished book. Image URLs are stored as view tags,
 * so rebinding the same item skips reloading its avatar or cover. The delete button is set up last
 * for both types.
 */
package com.jd.app.reader.tob.recommend.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.entity.TobCommonInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.List;

public class CircleCommonAdapter extends BaseMultiItemQuickAdapter<TobCommonInfoEntity, BaseViewHolder> {
    public CircleCommonAdapter(List<TobCommonInfoEntity> data) {
        super(data);
        // The view type of each row comes from the entity's item type. Any type not registered
        // here has no layout.
        addItemType(1, R.layout.circle_card_common_layout);
        addItemType(2, R.layout.circle_card_achievement_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, TobCommonInfoEntity item) {
        // Both layouts must contain photoIv and writeTimeTv, because this part runs before the
        // type switch.
        ImageView photoView = (ImageView) helper.getView(R.id.photoIv);
        // Reload the avatar only when the cached url differs
        if (photoView.getTag(R.id.imageId) == null || !photoView.getTag(R.id.imageId).equals(item.getAvatar())) {
            ImageLoader.loadImage(photoView, item.getAvatar(), DefaultImages.headPhotoConfig(), null);
            photoView.setTag(R.id.imageId, item.getAvatar());
        }
        helper.setText(R.id.writeTimeTv, DateUtils.formatTimeAgo(System.currentTimeMillis(), item.getCreated()));
        int type = helper.getItemViewType();
        switch (type) {
            case 2:
                convertAchievement(helper, item);
                break;
            case 1:
                // These resets keep a recycled holder from showing a previous item's extras. A
                // content type other than 1, 2 or 4 leaves them hidden.
                helper.setGone(R.id.comment_delete_tv, false);
                helper.setGone(R.id.otherlayout,false);
                helper.setGone(R.id.mRatingbar,false);
                helper.setGone(R.id.statusIv,false);
                helper.setGone(R.id.contentTv,true);
                if (item.getEbookInfo() != null) {
                    helper.setVisible(R.id.bookLayout, true);
                    ImageView bookCoverIv = (ImageView) helper.getView(R.id.bookCoverIv);
                    String imageUrl = item.getEbookInfo().getImageUrl();
                    // A separate tag id caches the cover URL, so it does not clash with the avatar
                    // tag on photoIv.
                    Object loadedUrl = bookCoverIv.getTag(R.id.imageSecondId);
                    if (loadedUrl == null || !loadedUrl.equals(imageUrl)) {
                        ImageLoader.loadImage(bookCoverIv, imageUrl, DefaultImages.bookCoverConfig(), null);
                        bookCoverIv.setTag(R.id.imageSecondId, imageUrl);
                    }
                    helper.setText(R.id.booksNameTv, item.getEbookInfo().getName());
                    helper.setText(R.id.authorTv, item.getEbookInfo().getAuthor());
                } else {
                    helper.setVisible(R.id.bookLayout, false);
                }
                if (item.getContentType() == 1) {
                    convertComment(helper, item);
                } else if (item.getContentType() == 2) {
                    convertRecommend(helper, item);
                } else if (item.getContentType() == 4) {
                    convertReading(helper, item);
                }
                break;

        }
        // This runs for both types, so both layouts need comment_delete_tv.
        if (item.isCanDelete()) {
            helper.setGone(R.id.comment_delete_tv, true);
            helper.addOnClickListener(R.id.comment_delete_tv);
        } else {
            helper.setGone(R.id.comment_delete_tv, false);
        }

    }

    private void convertComment(BaseViewHolder helper, TobCommonInfoEntity item) {
        helper.setText(R.id.titleTv, item.getNickname() + "发布了评论");
        // A rating of 0 or less leaves the rating bar hidden by the earlier reset.
        if (item.getContentRate() > 0) {
            helper.setGone(R.id.mRatingbar, true);
            helper.setRating(R.id.mRatingbar, item.getContentRate());
        }
        if (StringUtil.isEmpty(item.getContent())) {
            helper.setGone(R.id.contentTv, false);
        }else {
            helper.setText(R.id.contentTv, item.getContent());
        }

        if (StringUtil.isEmpty(item.getReplyCount()) || item.getReplyCount().equals("0")) {
            helper.setText(R.id.item_my_comments_review_reviewCounts_txt, "回复");
        } else {
            helper.setText(R.id.item_my_comments_review_reviewCounts_txt, item.getReplyCount());
        }
        // The reply and like row is shown only for comment cards. The reset in convert hides it
        // for the other content types.
        helper.setGone(R.id.otherlayout,true);
        if (StringUtil.isEmpty(item.getLikeCount()) || item.getLikeCount().equals("0")) {
            helper.setText(R.id.item_my_comments_review_like_txt, "赞");
        } else {
            helper.setText(R.id.item_my_comments_review_like_txt, item.getLikeCount());

        }
        // Only 1 counts as liked. Both branches set the color and icon, so a rebind clears the old
        // state.
        if (item.getLike() == 1) {
            helper.setTextColor(R.id.item_my_comments_review_like_txt, BaseApplication.getBaseApplication().getResources().getColor(R.color.tomato));
            helper.setBackgroundRes(R.id.item_my_comments_review_like_img, R.mipmap.book_review_liked_bg);

        } else {
            helper.setBackgroundRes(R.id.item_my_comments_review_like_img, R.mipmap.book_review_unlike_bg);
            helper.setTextColor(R.id.item_my_comments_review_like_txt, BaseApplication.getBaseApplication().getResources().getColor(R.color.main_text_color));
        }
        helper.addOnClickListener(R.id.item_book_comments_reviewCounts_layout);
        helper.addOnClickListener(R.id.item_book_comment_like_layout);
        helper.addOnClickListener(R.id.bookLayout);
    }

    private void convertReading(BaseViewHolder helper, TobCommonInfoEntity item) {
        StringBuilder sb = new StringBuilder();
        sb.append(item.getNickname());
        sb.append("读完了");
        // For rank 12 this produces "第12本书", and that whole suffix is colored dark by the span
        // below.
        String tempStr = String.format("第%d本书", item.getRank());
        sb.append(tempStr);
        SpannableString spannableString = new SpannableString(sb);
        int index = sb.indexOf(tempStr);
        if(index > -1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#272726")), index, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This finds the first occurrence of the rank digits within the appended suffix. For
        // "Li" and 12 the result is [6,8).
        int start = sb.indexOf(String.valueOf(item.getRank()), sb.length() - tempStr.length());
        int end = start + String.valueOf(item.getRank()).length();
        if(start > -1 && end < spannableString.length()) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4088EC")), start , end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.titleTv, spannableString);
        helper.setGone(R.id.contentTv,false);
    }

    /**
     * Achievement cards highlight the contentRate digits inside the content. For content "Read 10
     * books" and rate 10, the digits are found at [5,7) and colored. A match must start after
     * index 0 and end before the last character.
     */
    private void convertAchievement(BaseViewHolder helper, TobCommonInfoEntity item) {
        helper.setText(R.id.titleTv, item.getNickname() + "获得了成就");
        SpannableString spannableString = new SpannableString(item.getContent());
        int start = item.getContent().indexOf(String.valueOf(item.getContentRate()));
        int end = start + String.valueOf(item.getContentRate()).length();
        if(start > 0 && end < spannableString.length()) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4088EC")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.booksNameTv, spannableString);
        // For rank 3 the digit sits at [1,2) and gets the highlight color.
        String rankText = String.format("第%d位获得此成就", item.getRank());
        SpannableString rankSpannable = new SpannableString(rankText);
        start = rankText.indexOf(String.valueOf(item.getRank()));
        end = start + String.valueOf(item.getRank()).length();
        if(start >= 0 && end < rankSpannable.length()) {
            rankSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4088EC")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.authorTv, rankSpannable);
        ImageView statusIv = (ImageView) helper.getView(R.id.statusIv);
        // With no picture URL the status image is hidden. Otherwise it is loaded with no default
        // image config.
        if (StringUtil.isEmpty(item.getContentPic())) {
            helper.setGone(R.id.statusIv, false);
        }else {
            helper.setGone(R.id.statusIv, true);
            ImageLoader.loadImage(statusIv, item.getContentPic(), null, null);
        }
    }

    /**
     * Recommendation cards show the content only when it is non-empty and never show the status
     * image.
     */
    private void convertRecommend(BaseViewHolder helper, TobCommonInfoEntity item) {
        helper.setText(R.id.titleTv, item.getNickname() + "推荐了书籍");
        if (StringUtil.isEmpty(item.getContent())) {
            helper.setGone(R.id.contentTv, false);
        }else {
            helper.setText(R.id.contentTv, item.getContent());
        }
        helper.setGone(R.id.statusIv,false);
    }
}
