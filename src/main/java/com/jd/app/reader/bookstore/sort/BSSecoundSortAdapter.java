/*
 * Binds each second-level category entry into one list row. It pads the row, sizes the cover from
 * the screen width, and fills the name, the HTML-rendered info and the author; for listType 2 it
 * also shows the play count. bindOrderText picks the label under the book from the listType and
 * orderType fields, which the constructor sets and setSortMode replaces. setSortMode only assigns
 * the two fields, so rows already on screen keep their old label until they are bound again.
 */
package com.jd.app.reader.bookstore.sort;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.BSSecoundSortListInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.math.BigDecimal;
import java.util.List;

public class BSSecoundSortAdapter extends BaseQuickAdapter<BSSecoundSortListInfoEntity, BaseViewHolder> {
    private Context context;

    /**
     * Selects the branch in bindOrderText (0, 1 or 2; any other value leaves the label blank), and
     * the value 2 also makes the play-count view visible in convert.
     */
    private int listType;

    /**
     * Selects which description the label shows: 0 clears it, and a value the current listType has
     * no case for leaves it blank.
     */
    private int orderType = 0;

    private int verticalPadding;
    private int horizontalPadding;

    public BSSecoundSortAdapter(Context context,@Nullable List<BSSecoundSortListInfoEntity> datas,int listType,int orderType) {
        super(R.layout.bookstore_activity_sort_secound_item, datas);
        this.context = context;
        this.orderType = orderType;
        this.listType = listType;
        horizontalPadding = ScreenUtils.dpToPx(context,20);
        verticalPadding = ScreenUtils.dpToPx(context,10);
    }

    @Override
    protected void convert(BaseViewHolder helper, BSSecoundSortListInfoEntity item) {
        ConstraintLayout mainLayout = helper.getView(R.id.mMainLayout);
        // The row at layout position 1 gets 20 dp of top padding instead of 10 dp; every other row
        // uses 10 dp top and bottom, and all rows use 20 dp left and right.
        if(1 == helper.getLayoutPosition()){
            mainLayout.setPadding(horizontalPadding,horizontalPadding,horizontalPadding,verticalPadding);
        }else {
            mainLayout.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        }
        
        ImageView cover = helper.getView(R.id.mBookCover);
        // Cover width is 20.8% of the screen width and its height is 1.33 times that, both
        // truncated to int: on a 1080 px screen, 224.64 gives 224 px wide and 297.92 gives 297 px
        // tall. A 10 dp right margin separates the cover from the text.
        int coverWidth = (int) (0.208 * ScreenUtils.getScreenWidth(context));
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(coverWidth,(int) (coverWidth * 1.33));
        layoutParams.setMargins(0,0,ScreenUtils.dpToPx(context,10),0);
        cover.setLayoutParams(layoutParams);
        
        helper.setText(R.id.mBookName,item.getName());
        // A null or null-string info clears the field so that a recycled row does not keep the
        // previous book's text.
        if(!StringUtil.isNullOrNullString(item.getInfo())){
            helper.setText(R.id.mBookDetail, Html.fromHtml(item.getInfo()));
        }else {
            helper.setText(R.id.mBookDetail,"");
        }
        // Cleared first because several bindOrderText cases set text only when a description is
        // present; without this, a recycled row would show the prior item's label.
        helper.setText(R.id.mOrderByName,"");

        bindOrderText(helper, item);

        ImageLoader.display(cover,
                item.getImageUrl(),
                DefaultImages.bookCoverConfig(),
                null
        );
        // With no play count the text is emptied and the drawable padding set to 0, so no gap is
        // left beside the icon.
        if(listType == 2){
            helper.setGone(R.id.audioMark, true);
            TextView mAudioFlagImgView= helper.getView(R.id.audioMark);
            if (StringUtil.isEmpty(item.getPlayCount())) {
                helper.setText(R.id.audioMark, "");
                mAudioFlagImgView.setCompoundDrawablePadding(0);
            } else {
                helper.setText(R.id.audioMark, item.getPlayCount());
                mAudioFlagImgView.setCompoundDrawablePadding(BaseApplication.getBaseApplication().getResources().getDimensionPixelSize(R.dimen.dp_5));
            }
        }else {
            helper.setGone(R.id.audioMark, false);
        }
        if(!StringUtil.isNullOrNullString(item.getAuthor())){
            helper.setText(R.id.mBookAuthor,item.getAuthor());
        }else {
            helper.setText(R.id.mBookAuthor,"");
        }
    }

    public void setSortMode(int listType,int orderType){
        this.orderType = orderType;
        this.listType = listType;
    }

    // 根据列表类型和排序方式显示排序依据
    private void bindOrderText(BaseViewHolder helper, BSSecoundSortListInfoEntity item) {
        // Types 0 and 2 show the created or comment-count description, type 1 shows the word count
        // for orderType 2 and 3, and only type 0 with orderType 3 shows a price. A missing
        // description leaves the label as convert cleared it.
        if (listType == 0) {
            switch (orderType) {
                case 0:
                    helper.setText(R.id.mOrderByName, "");
                    break;
                case 1:
                    if (!StringUtil.isNullOrNullString(item.getCreatedDesc()))
                        helper.setText(R.id.mOrderByName, item.getCreatedDesc());
                    break;
                case 2:
                    if (!StringUtil.isNullOrNullString(item.getCommentCountDesc()))
                        helper.setText(R.id.mOrderByName, item.getCommentCountDesc());
                    break;
                case 3:
                    int promotionPrice = item.getPromotionPrice();
                    // The price description wins. The numeric promotionPrice is used only when
                    // there is no description and it is above 0; otherwise the label stays empty.
                    if (!StringUtil.isNullOrNullString(item.getPromotionPriceDesc())) {
                        helper.setText(R.id.mOrderByName, StringUtil.formatPriceText(item.getPromotionPriceDesc(), false));
                    } else if (promotionPrice > 0) {
                        // Divides by 100, rounds half-up to two places and strips trailing zeros.
                        // For example, 1990 gives 19.9, and 2000 gives 20 because toPlainString
                        // avoids 2E+1. The fullwidth yen sign U+FFE5 is then prefixed.
                        String priceText = BigDecimal.valueOf(promotionPrice / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
                        helper.setText(R.id.mOrderByName, "\uffe5" + priceText);
                    }
                    break;
                default:
                    break;
            }
        } else if (listType == 1) {
            switch (orderType) {
                case 0:
                    helper.setText(R.id.mOrderByName, "");
                    break;
                case 1:
                    if (!StringUtil.isNullOrNullString(item.getCreatedDesc()))
                        helper.setText(R.id.mOrderByName, item.getCreatedDesc());
                    break;
                case 2:
                case 3:
                    if (!StringUtil.isNullOrNullString(item.getWordCountDesc()))
                        helper.setText(R.id.mOrderByName, item.getWordCountDesc());
                    break;
                default:
                    break;
            }
        } else if (listType == 2) {
            switch (orderType) {
                case 0:
                    helper.setText(R.id.mOrderByName, "");
                    break;
                case 1:
                    if (!StringUtil.isNullOrNullString(item.getCreatedDesc()))
                        helper.setText(R.id.mOrderByName, item.getCreatedDesc());
                    break;
                case 2:
                    if (!StringUtil.isNullOrNullString(item.getCommentCountDesc()))
                        helper.setText(R.id.mOrderByName, item.getCommentCountDesc());
                    break;
                default:
                    break;
            }
        }
    }
}
