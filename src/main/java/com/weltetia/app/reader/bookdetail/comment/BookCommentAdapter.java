/*
 * Binds each comment entity to one row of a quick-adapter list. `convert` runs once per bound row,
 * so every visibility toggle is set in both branches. The constructor fixes the row style
 * (`itemType`), and `setDetailMode` decides line limits and which child views report clicks.
 * Clicks on the delete, like, reply, book and (in detail mode) user and content views reach the
 * owner only through `addOnClickListener`, so the owner's item-child click listener must handle
 * those ids.
 */
package com.weltetia.app.reader.bookdetail.comment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

/**
 * Rows are shown or hidden with `setGone(id, visible)`: true makes the view visible and false
 * removes it from layout.
 */
public class BookCommentAdapter extends BaseQuickAdapter<CommentsEntity, BaseViewHolder> {
    /**
     * Only the values 1 and 2 change the separator lines; any other value leaves both separators
     * as the layout defines them.
     */
    private int itemType; //2:我的评论页面
    private boolean hasHeader;
    /**
     * Read on every bind, so a change only affects rows bound after it.
     */
    private boolean detailMode;//是否是点进去看内容的样式

    /**
     * The layout must contain every view id used in `convert`, since each bind looks them all up.
     */
    public BookCommentAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.itemType = type;
    }

    /**
     * Fills one row from the entity; views whose data is missing are hidden or given a placeholder
     * label.
     */
    @Override
    protected void convert(BaseViewHolder helper, final CommentsEntity item) {
        // Style 1 always hides the second separator and hides the first one only above the topmost
        // row when no header precedes it.
        if (itemType == 1) {
            helper.setGone(R.id.item_separation_second_line_tv, false);
            // `indexOf` searches the list by `equals`, so with two equal entities both rows see
            // the first one's index.
            if (mData.indexOf(item) == 0 && !getHasHeader())
                helper.setGone(R.id.item_separation_first_line_tv, false);
            else
                helper.setGone(R.id.item_separation_first_line_tv, true);

        } else if (itemType == 2) {
            helper.setGone(R.id.item_separation_first_line_tv, false);
            helper.setGone(R.id.item_separation_second_line_tv, true);
        }
        // Avatars load asynchronously, with `headPhotoConfig` supplying the placeholder and
        // failure images.
        ImageLoader.display((ImageView) helper.getView(R.id.item_comments_user_head_photo_iv), item.getAvatar(), DefaultImages.headPhotoConfig(), null);
        helper.setText(R.id.item_comments_user_nikename_tv, item.getNickname());
        // A rate of zero or less means the comment has no rating, so the star bar is removed.
        if (item.getCommentRate() > 0) {
            helper.setGone(R.id.item_comments_star_rb, true);
            helper.setRating(R.id.item_comments_star_rb, item.getCommentRate());
        } else {
            helper.setGone(R.id.item_comments_star_rb, false);
        }
        if (!StringUtil.isEmpty(item.getComment())) {

            // For a reply to "Ann" with text "hi", the content becomes "回复Ann:hi", and the span
            // covers characters 0 to 6 (2 + 3 + 1).
            String repliedUserNickname = "";
            if (!StringUtil.isEmpty(item.getRepliedNickname()))
                repliedUserNickname = "回复" + item.getRepliedNickname() + ":";

            String commentContents = repliedUserNickname + item.getComment();

            SpannableStringBuilder text = new SpannableStringBuilder(commentContents);
            // The span is applied only when a prefix exists, so plain comments keep the view's own
            // color.
            if (!StringUtil.isEmpty(repliedUserNickname))
                text.setSpan(new ForegroundColorSpan(BaseApplication.getBaseApplication().getResources().getColor(R.color.sub_text_color)), 0, repliedUserNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The list view truncates to five lines, while detail mode keeps whatever line limit
            // the layout sets.
            if (!getDetailMode())
                ((TextView) helper.getView(R.id.item_comments_contents_tv)).setMaxLines(5);
            helper.setText(R.id.item_comments_contents_tv, text);
        }
        // The age is measured from the current clock to the entity's modified time, so it is
        // recomputed on every bind.
        helper.setText(R.id.item_comments_create_time_tv, DateUtils.formatTimeAgo(System.currentTimeMillis(), item.getModified()));
        // The VIP mark and the "LV" level badge are shown together, only for VIP users and only
        // when the edition is not the one `isTob` reports.
        if (item.isVip() && !SoftwareEdition.isTob()) {
            helper.setGone(R.id.item_comments_user_vip_mark_iv, true);
            helper.setText(R.id.item_comments_user_level_mark_tv, "LV" + item.getExpLevel());
            helper.setGone(R.id.item_comments_user_level_mark_tv, true);
        } else {
            helper.setGone(R.id.item_comments_user_level_mark_tv, false);
            helper.setGone(R.id.item_comments_user_vip_mark_iv, false);
        }
        // Counts arrive as strings; an empty string or "0" counts as no replies.
        if (!StringUtil.isEmpty(item.getReplyCount()) && !item.getReplyCount().equals("0")) {
            helper.setGone(R.id.item_comments_reply_counts_tv, true);
            helper.setText(R.id.item_comments_reply_counts_tv, item.getReplyCount());
        } else {
            // Without replies, detail mode removes the counter, while list mode shows the "回复"
            // label as a reply button.
            if (getDetailMode())
                helper.setGone(R.id.item_comments_reply_counts_tv, false);
            else
                helper.setText(R.id.item_comments_reply_counts_tv, "回复");
        }
        // A count of "0" or an empty count shows the "赞" label instead of a number.
        if (!StringUtil.isEmpty(item.getLikeCount()) && !item.getLikeCount().equals("0"))
            helper.setText(R.id.item_comments_like_counts_tv, item.getLikeCount());
        else
            helper.setText(R.id.item_comments_like_counts_tv, "赞");
        // A like value of 1 marks the current user's like; any other value is drawn as not liked.
        if (item.getLike() == 1) {
            helper.setTextColor(R.id.item_comments_like_counts_tv, BaseApplication.getBaseApplication().getResources().getColor(R.color.tomato));
            helper.setBackgroundRes(R.id.item_comments_like_iv, R.mipmap.book_review_liked_bg);
        } else {
            helper.setBackgroundRes(R.id.item_comments_like_iv, R.mipmap.book_review_unlike_bg);
            helper.setTextColor(R.id.item_comments_like_counts_tv, BaseApplication.getBaseApplication().getResources().getColor(R.color.main_text_color));
        }
        // The delete click is registered only for deletable comments.
        if (item.isCanDelete()) {
            helper.setGone(R.id.item_comments_delete_tv, true);
            helper.addOnClickListener(R.id.item_comments_delete_tv);
        } else {
            helper.setGone(R.id.item_comments_delete_tv, false);
        }
        // The linked book panel is shown only when the comment carries a book object, and tapping
        // it is reported as a child click.
        if (item.getEbookBo() != null) {
            helper.setGone(R.id.book_layout, true);
            ImageLoader.display((ImageView) helper.getView(R.id.books_cover_iv), item.getEbookBo().getImageUrl(), DefaultImages.bookCoverConfig(), null);
            // The type icon appears only for the "mp3" format, compared without regard to case.
            if ("mp3".equalsIgnoreCase(item.getEbookBo().getFormat())) {
                helper.setGone(R.id.books_type_iv, true);
            } else {
                helper.setGone(R.id.books_type_iv, false);
            }
            helper.setText(R.id.author_tv, item.getEbookBo().getAuthor());
            helper.setText(R.id.books_name_tv, item.getEbookBo().getName());
            helper.addOnClickListener(R.id.book_layout);
        } else {
            helper.setGone(R.id.book_layout, false);
        }

        // Reply and like areas report clicks in both modes.
        helper.addOnClickListener(R.id.item_comments_reply_counts_layout);
        helper.addOnClickListener(R.id.item_comments_like_layout);
        if (getDetailMode()) {//详情模式下评论人信息和评论内容也可点击
            helper.addOnClickListener(R.id.item_comments_user_info_layout);
            helper.addOnClickListener(R.id.item_comments_contents_tv);
        }
    }

    public boolean getHasHeader() {
        return this.hasHeader;
    }

    public boolean getDetailMode() {
        return detailMode;
    }

    /**
     * Set this before the list is bound; rows already on screen keep their old look until they are
     * rebound.
     */
    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }
}
