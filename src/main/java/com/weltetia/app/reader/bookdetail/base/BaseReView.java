/*
 * Review section of a book detail screen. It holds a title, a count, a write button, a
 * non-scrolling list of comment rows, an all-reviews link and an empty-state layout. setReviewData
 * is the entry point: it numbers the rows, counts the non-editor reviews, decides whether the
 * count and the link show, then hands the list to the adapter. The adapter's convert step binds
 * each CommentsEntity to a row, using the index written by setReviewData to drop the divider under
 * the last row. Like, reply, delete and avatar taps go to the adapter's child-click listener,
 * which callers reach through getDetailBaseQuickAdapter.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.DateUtils;

import java.util.List;

public abstract class BaseReView extends FrameLayout {

    protected TextView titleText;

    protected TextView numText;

    protected TextView writeButton;

    protected RecyclerView recyclerView;

    protected TextView allMoreText;

    protected LinearLayout noDataLayout;

    /**
     * The adapter is created once in initView and reused for every setReviewData call. Each call
     * replaces its list rather than adding to it.
     */
    protected BaseQuickAdapter<CommentsEntity, BaseViewHolder> adapter;

    public BaseReView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseReView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.detail_review_layout, this);
        titleText = view.findViewById(R.id.detail_review_title);
        numText = view.findViewById(R.id.detail_review_num);
        writeButton = view.findViewById(R.id.detail_review_write);
        recyclerView = view.findViewById(R.id.detail_review_recycler_view);
        allMoreText = view.findViewById(R.id.detail_review_all_more);
        noDataLayout = view.findViewById(R.id.detail_review_no_data_layout);

        // Vertical scrolling is turned off, so drags never scroll the list on its own.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are disabled so that rebinding a row, for example after its like count
        // changes, does not cross-fade the row.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        adapter = new BaseQuickAdapter<CommentsEntity, BaseViewHolder>(R.layout.detail_review_item) {
            @Override
            protected void convert(BaseViewHolder helper, CommentsEntity item) {
                ImageLoader.loadImage((ImageView) helper.getView(R.id.detail_review_user_head),
                        item.getAvatar(), DefaultImages.headPhotoConfig(), null);
                helper.setText(R.id.detail_review_user_name, item.getNickname());

                // In the isTob edition, the VIP mark and the level badge are always removed.
                // Otherwise the mark shows only for VIP users, and the badge only for levels above
                // 0; for example, level 3 shows "LV3".
                if (SoftwareEdition.isTob()) {
                    helper.setGone(R.id.detail_review_user_vip_mark, false);
                    helper.setGone(R.id.detail_review_user_level, false);
                } else {
                    // 会员
                    if (item.isVip()) {
                        helper.setVisible(R.id.detail_review_user_vip_mark, true);
                    } else {
                        helper.setGone(R.id.detail_review_user_vip_mark, false);
                    }
                    // 等级
                    if (item.getExpLevel() > 0) {
                        helper.setVisible(R.id.detail_review_user_level, true);
                        helper.setText(R.id.detail_review_user_level, "LV" + item.getExpLevel());
                    } else {
                        helper.setGone(R.id.detail_review_user_level, false);
                    }
                }

                // The index is the position written by setReviewData, so the divider is removed
                // only under the last row of that list.
                if (mData.size() - 1 == item.getIndex()) {
                    helper.setGone(R.id.detail_review_line_view, false);
                } else {
                    helper.setGone(R.id.detail_review_line_view, true);
                }
                // Editor reviews drop the whole bottom bar, so they show no like, reply or time
                // controls.
                if (item.isEditorReView()) {
                    helper.setGone(R.id.detail_review_bottom_layout, false);
                } else {
                    helper.setVisible(R.id.detail_review_bottom_layout, true);
                    // 点赞数
                    if (TextUtils.isEmpty(item.getLikeCount()) || item.getLikeCount().equals("0")) {
                        helper.setText(R.id.detail_review_like_text, "赞");
                    } else {
                        helper.setText(R.id.detail_review_like_text, item.getLikeCount());
                    }
                    // 回复数
                    if (TextUtils.isEmpty(item.getReplyCount()) || item.getReplyCount().equals("0")) {
                        helper.setText(R.id.detail_review_reply_text, "回复");
                    } else {
                        helper.setText(R.id.detail_review_reply_text, item.getReplyCount());
                    }

                    // Any like value of 1 or more counts as liked, which tints the text and swaps
                    // the icon.
                    if (item.getLike() >= 1) {
                        helper.setTextColor(R.id.detail_review_like_text, BaseApplication.getBaseApplication().getResources().getColor(R.color.tomato));
                        helper.setImageResource(R.id.detail_review_like_img, R.mipmap.book_review_liked_bg);

                    } else {
                        helper.setTextColor(R.id.detail_review_like_text, BaseApplication.getBaseApplication().getResources().getColor(R.color.main_text_color));
                        helper.setImageResource(R.id.detail_review_like_img, R.mipmap.book_review_unlike_bg);
                    }
                    helper.addOnClickListener(R.id.detail_review_like_layout);
                    helper.addOnClickListener(R.id.detail_review_reply_layout);
                    // 时间
                    if (item.getModified() > 0) {
                        helper.setVisible(R.id.detail_review_time_text, true);
                        helper.setText(R.id.detail_review_time_text, DateUtils.formatTimeAgo(System.currentTimeMillis(), item.getModified()));
                    } else {
                        helper.setGone(R.id.detail_review_time_text, false);
                    }
                }
                // Delete and avatar clicks are registered for every row, but the delete label
                // becomes visible only when the item allows deletion.
                if (item.isCanDelete()) {
                    helper.setVisible(R.id.detail_review_delete_text, true);
                } else {
                    helper.setGone(R.id.detail_review_delete_text, false);
                }
                helper.addOnClickListener(R.id.detail_review_delete_text);
                helper.addOnClickListener(R.id.detail_review_user_head); // 评论人头像点击监听

                // 评论等级
                if (item.getCommentRate() > 0) {
                    helper.setVisible(R.id.detail_review_rating_bar, true);
                    helper.setRating(R.id.detail_review_rating_bar, item.getCommentRate());
                } else {
                    helper.setGone(R.id.detail_review_rating_bar, false);
                }
                // 评论内容
                if (!TextUtils.isEmpty(item.getComment())) {
                    helper.setVisible(R.id.detail_review_content_text, true);
                    helper.setText(R.id.detail_review_content_text, item.getComment());
                } else {
                    helper.setGone(R.id.detail_review_content_text, false);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public BaseQuickAdapter<CommentsEntity, BaseViewHolder> getDetailBaseQuickAdapter() {
        return adapter;
    }

    public TextView getDetailReviewAllMore() {
        return allMoreText;
    }

    public TextView getDetailReviewNum() {
        return numText;
    }

    public RecyclerView getDetailReviewRecyclerView() {
        return recyclerView;
    }

    public TextView getDetailReviewTitle() {
        return titleText;
    }

    public TextView getDetailReviewWrite() {
        return writeButton;
    }

    public void setDetailReviewNum(String num) {
        numText.setText(num);
    }

    public void setDetailReviewTitle(String title) {
        titleText.setText(title);
    }

    /**
     * A null or empty list shows the no-data layout and hides the count. In that case the
     * adapter's previous rows are cleared.
     */
    public void setReviewData(List<CommentsEntity> data, int totalCount) {
        // Indexes are written onto the caller's entities before the adapter sees the list, because
        // convert compares them with the list size to find the last row.
        int reviewCount = data == null ? 0 : data.size();
        if (reviewCount > 0) {
            for (int position = 0; position < reviewCount; position++) {
                data.get(position).setIndex(position);
            }
            // Editor reviews do not count as real reviews. For example, 3 items with 1 editor
            // review and a totalCount of 5 give a realCount of 2, so the count shows, and because
            // 5 > 2 the all-reviews link shows too.
            int realCount = reviewCount;
            for (CommentsEntity commentsEntity : data) {
                if (commentsEntity.isEditorReView()) {
                    realCount--;
                }
            }
            // The count label shows only when at least one non-editor review is present, but its
            // text is the server total, not realCount.
            numText.setVisibility(realCount > 0 ? VISIBLE : GONE);
            numText.setText(totalCount + "条");
            boolean isMore = totalCount > realCount;

            if (isMore) {
                String countFormat = BaseApplication.getBaseApplication().getResources().getString(R.string.bookdetail_all_bookreview_counts_str);
                allMoreText.setText(String.format(countFormat, totalCount));
                allMoreText.setVisibility(VISIBLE);
                // Load-more is enabled on the adapter when the total is larger than the number of
                // real reviews shown.
                adapter.setEnableLoadMore(true);
            } else {
                allMoreText.setVisibility(GONE);
            }
            // setNewData swaps in the caller's list only after the indexes have been set.
            adapter.setNewData(data);
            noDataLayout.setVisibility(GONE);
        } else {
            numText.setVisibility(GONE);
            allMoreText.setVisibility(GONE);
            adapter.setNewData(null);
            noDataLayout.setVisibility(VISIBLE);
        }
    }
}
