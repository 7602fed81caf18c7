/*
 * Builds a white vertical strip for the book detail page whose content is fixed by
 * UserManager.canComment() at construction. When it returns true, the viewStubForCloseComment
 * layout is inflated and only closeCommentLayout is bound. Otherwise viewStubDefault is inflated
 * and the catalog text, rating bar, rating number and review row are bound. A thin divider is
 * appended below either layout. setCatalogAndReviewInfo, setOnCatalogListener and
 * setOnReviewListener then fill and wire whichever views exist, skipping the ones left null by the
 * other branch.
 */
package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class BookDetailCatalogView extends LinearLayout {

    /**
     * Only one group of fields is assigned per instance: closeCommentLayout in the canComment
     * branch, and the catalog, rating and review fields in the default branch; the rest stay null.
     */
    protected RelativeLayout closeCommentLayout; //屏蔽了评论和星级等元素
    // 目录
    protected TextView catalogText;
    // 评分
    protected RatingBar ratingBar;
    protected TextView ratingNumText;
    // 点评详情
    protected RelativeLayout reviewLayout;
    /**
     * Each stub is looked up and inflated once in initView, and only the stub for the chosen
     * branch is ever referenced.
     */
    private ViewStub closeCommentViewStub;
    private ViewStub defaultViewStub;
    public BookDetailCatalogView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        // Inflates the shared layout that holds both stubs, so the stub lookups below must come
        // after this call.
        LinearLayout.inflate(context, R.layout.detail_book_catalog_layout, this);

        if (UserManager.getInstance().canComment()) {
            closeCommentViewStub = (ViewStub) findViewById(R.id.viewStubForCloseComment);
            closeCommentViewStub.inflate();
            closeCommentLayout = (RelativeLayout)findViewById(R.id.detail_book_catalog_close_comment);
            
            // The cast assumes closeCommentLayout's parent hands out LinearLayout.LayoutParams;
            // the row gets a fixed dp_50 height and a dimen_10 top margin.
            LayoutParams layoutParams = (LayoutParams) closeCommentLayout.getLayoutParams();
            layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_50);
            layoutParams.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_10), 0, 0);
            closeCommentLayout.setLayoutParams(layoutParams);
        } else {
            defaultViewStub = (ViewStub) findViewById(R.id.viewStubDefault); 
            defaultViewStub.inflate();
            
            catalogText = (TextView) findViewById(R.id.book_detail_catalog_text);
            ratingBar = (RatingBar) findViewById(R.id.book_detail_rating_bar_view);
            ratingNumText = (TextView) findViewById(R.id.book_detail_rating_bar_num);
            TextView reviewMineText = (TextView) findViewById(R.id.book_detail_review_mine);
            reviewLayout = (RelativeLayout)findViewById(R.id.book_detail_review_layout);
        }
        // Added last, so the 0.5dp full-width divider sits beneath whichever stub content was
        // inflated.
        View divideView = new View(context);
        divideView.setBackgroundColor(context.getResources().getColor(R.color.border_line));
        LinearLayoutCompat.LayoutParams divideParams = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 0.5f));
        addView(divideView, divideParams);
    }

    public BookDetailCatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 更新评分
    private void setCommentStar(float star) {
        // ratingBar is null in the canComment branch, where no rating views are bound, so the
        // rating update is skipped there.
        if (ratingBar == null) return;

        ratingBar.setVisibility(View.VISIBLE);
        //评分为0时，为灰色
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // The bar receives half the score, so 8.6 shows the label "8.6" and 4.3 filled stars. DST
        // mode leaves the background layer's own colours, while SRC_ATOP tints that layer gray
        // when the score is zero or below.
        if (star > 0) {
            ratingNumText.setVisibility(VISIBLE);
            // String.valueOf(10f) would give "10.0", so a perfect score is written as "10"; other
            // values keep Java's float text, e.g. 7.5 shows "7.5".
            ratingNumText.setText(star == 10 ? "10" : String.valueOf(star));
            stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.DST);
        } else {
            ratingNumText.setVisibility(GONE);
            stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        }
        ratingBar.setRating(star / 2);
    }

    // 更新目录页和评论详情
    public void setCatalogAndReviewInfo(BookDetailInfoEntity entity) {
        // catalogText is null in the canComment branch, so neither the score nor the catalog label
        // is set there.
        if (catalogText == null) return;

        setCommentStar(entity.getStarNew());
        if (entity.isNetBook()) {
            // Net books with status 1 read "serialized up to N chapters" and other net books read
            // "N chapters in total"; books that are not net books show the plain catalog label.
            if (entity.getNetBookStatus() == 1) {
                catalogText.setText("连载至" + entity.getChapterCount() + "章");
            } else {
                catalogText.setText("共" + entity.getChapterCount() + "章");
            }
        } else {
            catalogText.setText("目录");
        }
    }

    public void setOnCatalogListener(OnClickListener onCatalogListener) {
        // Repeats the construction-time check to pick the view that gets the listener. It relies
        // on canComment() returning the same value as during initView, because the field from the
        // other branch is null.
        if (UserManager.getInstance().canComment()) {
            closeCommentLayout.setOnClickListener(onCatalogListener);
        } else {
            catalogText.setOnClickListener(onCatalogListener);
        }
    }

    public void setOnReviewListener(OnClickListener onReviewListener) {
        // reviewLayout is null in the canComment branch, so the listener is dropped there.
        if (reviewLayout != null) {
            reviewLayout.setOnClickListener(onReviewListener);
        }
    }
}
