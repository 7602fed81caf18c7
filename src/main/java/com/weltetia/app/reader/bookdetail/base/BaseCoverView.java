/*
 * Holds the upper part of the book detail page: cover image, marks, name, rating, source and
 * category texts, the limit-free countdowns and the purchase price blocks, all bound once from one
 * layout and exposed to subclasses as protected fields. Callers load the cover through the image
 * loader, attach click handlers, and build a row of tappable labels where each label runs its own
 * listener. The two countdown views are started or stopped together, but only those currently
 * visible.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.comment.limitfree.LimitFreeTimeView;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback2;

import java.util.List;

public abstract class BaseCoverView extends FrameLayout {
    protected ImageView coverImage;
    protected ImageView vipMark;
    protected TextView audioMark;
    protected TextView sourceText;
    protected TextView nameText;
    protected RatingBar audioBar;
    protected TextView audioBarText;
    protected RelativeLayout branchPurchaseLayout;
    /**
     * Two countdown views are kept, one inside the per-part purchase block and one outside it;
     * start and stop act on each separately.
     */
    protected LimitFreeTimeView branchLimitFreeTimeText;
    protected LimitFreeTimeView publicLimitFreeTimeText;
    protected TextView classifyText;
    protected TextView branchPurchasePrice;
    protected TextView purchaseStatusText;
    protected LinearLayout fullPurchaseLayout;
    protected TextView fullPurchaseDiscountText;
    protected TextView fullPurchaseDiscountPriceText;
    protected TextView fullPurchaseOriginalPriceText;
    protected TextView fullPurchaseVipText;

    public BaseCoverView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public BaseCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        // The static inflate helper attaches the layout to this frame, so the returned view is
        // this container.
        View view = FrameLayout.inflate(context, R.layout.detail_base_cover_layout, this);
        RelativeLayout coverLayout = (RelativeLayout)view.findViewById(R.id.detail_cover_img_layout);
        coverImage = (ImageView)view.findViewById(R.id.detail_cover_img);
        vipMark = (ImageView)view.findViewById(R.id.detail_cover_vip_mark);
        audioMark = (TextView)view.findViewById(R.id.detail_cover_audio_mark);
        nameText = (TextView)view.findViewById(R.id.detail_cover_name_text);
        /**************************星级显示***************************************/
        audioBar = (RatingBar)view.findViewById(R.id.detail_cover_audio_bar);
        audioBarText = (TextView)view.findViewById(R.id.detail_cover_audio_bar_text);
        sourceText = (TextView)view.findViewById(R.id.detail_cover_source_text);
        classifyText = (TextView)view.findViewById(R.id.detail_cover_classify_text);
        /**************************限时免费***************************************/
        branchPurchaseLayout = (RelativeLayout) view.findViewById(R.id.detail_cover_branch_purchase_layout);
        branchPurchasePrice = (TextView) view.findViewById(R.id.detail_cover_branch_purchase_price);
        branchLimitFreeTimeText = (LimitFreeTimeView) view.findViewById(R.id.detail_cover_branch_purchase_limit_free_time_text);
        publicLimitFreeTimeText = (LimitFreeTimeView) view.findViewById(R.id.detail_cover_branch_purchase_public_limit_free_time_text);
        /**************************购买状态***************************************/
        purchaseStatusText = (TextView) view.findViewById(R.id.detail_cover_purchase_status_text);
        /**************************全书价格***************************************/
        fullPurchaseLayout = (LinearLayout) view.findViewById(R.id.detail_full_purchase_layout);
        fullPurchaseDiscountText = (TextView) view.findViewById(R.id.detail_full_purchase_discount_text);
        fullPurchaseDiscountPriceText = (TextView) view.findViewById(R.id.detail_full_purchase_discount_price_text);
        fullPurchaseOriginalPriceText = (TextView) view.findViewById(R.id.detail_full_purchase_original_price_text);
        fullPurchaseVipText = (TextView) view.findViewById(R.id.detail_full_purchase_vip_text);
    }
    /**
     * The default book-cover config is passed with the URL; the callback comes from the caller and
     * is handed to the loader as is.
     */
    public void loadCover(String imgUrl, ImageLoadCallback2 callback){
        ImageLoader.loadImage(coverImage, imgUrl, DefaultImages.bookCoverConfig(), callback);
    }

    public void setBookCoverListener(OnClickListener listener) {
        coverImage.setOnClickListener(listener);
    }

    /**
     * Joins the labels into one text where each label is a separately tappable span, hiding the
     * view when the input can't pair labels with listeners.
     */
    public void setClickableLinks(TextView textView, List<String> labelList, List<OnClickListener> listeners) {
        // Hidden when either list is null, listeners is empty, or there are more listeners than
        // labels; fewer listeners than labels is allowed.
        if (labelList == null || listeners == null || labelList.size() < listeners.size() || listeners.size() <= 0) {
            textView.setVisibility(GONE);
        } else {
            // 标签的点击方法
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // The colour is read once from the application resources and captured by every span
            // below.
            int colorBlue = BaseApplication.getBaseApplication().getResources().getColor(R.color.bookdetail_text_color_blue);
            ClickableSpan firstSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The superclass sets the link colour and underline first; the colour and
                    // underline are then overridden so labels draw blue without underline.
                    super.updateDrawState(ds);
                    try {
                        ds.setColor(colorBlue);
                        ds.setUnderlineText(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClick(@NonNull View widget) {
                    listeners.get(0).onClick(widget);
                }
            };
            // The first label has no separator, so its span starts at 0 and always uses the first
            // listener.
            String firstLabel = labelList.get(0);
            int firstLength = firstLabel.length();
            spannable.append(firstLabel);
            spannable.setSpan(firstSpan, 0, firstLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // guideStart tracks the text length so far, which is where the next label's span
            // begins.
            int guideStart = firstLength;
            for (int i = 1; i < labelList.size(); i++) {
                final int index = i;
                // Each later label gets a " | " prefix, and the separator falls inside that
                // label's span: labels "A" and "BC" give "A | BC", with spans 0 to 1 and 1 to 6,
                // since " | BC" is 5 characters long.
                String labelText = " | " + labelList.get(i);
                int guideEnd = labelText.length() + guideStart;
                spannable.append(labelText);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        try {
                            ds.setColor(colorBlue);
                            ds.setUnderlineText(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        // A label without its own listener falls back to the first one: with three
                        // labels and two listeners, the third label runs listener 0.
                        listeners.get(index < listeners.size() ? index : 0).onClick(widget);
                    }
                };
                spannable.setSpan(clickableSpan, guideStart, guideEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                guideStart = guideEnd;
            }
            textView.setVisibility(VISIBLE);
            textView.setText(spannable);
            // LinkMovementMethod is what sends taps on the text to the clickable spans; without it
            // the labels would only be coloured.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public TextView getDetailCoverSourceText(){
        return sourceText;
    }

    public TextView getDetailCoverClassifyText(){
        return classifyText;
    }
    public void setDetailCoverAudioMarkText(String text){
        audioMark.setText(text);
    }

    /**
     * Only visible countdowns restart, so a countdown's visibility must be set before this is
     * called for it to run.
     */
    public void startLimitFreeCountdown() {
        if (branchLimitFreeTimeText != null && branchLimitFreeTimeText.getVisibility() == VISIBLE) {
            branchLimitFreeTimeText.restartCountdown();
        }
        if (publicLimitFreeTimeText != null && publicLimitFreeTimeText.getVisibility() == VISIBLE) {
            publicLimitFreeTimeText.restartCountdown();
        }
    }

    /**
     * Same visibility test as start; a countdown hidden after starting is not stopped here.
     */
    public void stopLimitFreeCountdown() {
        if (branchLimitFreeTimeText != null && branchLimitFreeTimeText.getVisibility() == VISIBLE) {
            branchLimitFreeTimeText.stopCountdown();
        }
        if (publicLimitFreeTimeText != null && publicLimitFreeTimeText.getVisibility() == VISIBLE) {
            publicLimitFreeTimeText.stopCountdown();
        }
    }
}
