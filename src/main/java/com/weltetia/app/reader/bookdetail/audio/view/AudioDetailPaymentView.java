/*
 * Sets up the audiobook detail payment bar from BasePaymentView. Construction disables the
 * add-to-cart entry and relabels the read button as play now. setPaymentView later decides how the
 * pay button appears for a given book, and changes the add-to-shelf entry's layout when the pay
 * button is gone.
 */
package com.weltetia.app.reader.bookdetail.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BasePaymentView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.util.ViewUtils;

/**
 * @des 有声书详情页支付栏
 */
public class AudioDetailPaymentView extends BasePaymentView {

    public AudioDetailPaymentView(Context context) {
        super(context);
        initView();
    }

    public AudioDetailPaymentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ViewUtils.setViewEnabled(joinShoppingCarText, false);
        readText.setText("立即播放");
    }

    public void setPaymentView(BookDetailInfoEntity bookDetailInfoEntity) {
        //设置“已购买”或“立即购买”按钮
        if(bookDetailInfoEntity.isAlreadyBuy() && !bookDetailInfoEntity.isFreeBook()){
            payButton.setVisibility(VISIBLE);
            payButton.setEnabled(false);
            payButton.setText("已购买");
            setPaymentPayEnable(bookDetailInfoEntity.isAlreadyBuy());
        }else if(bookDetailInfoEntity.getStatus() == 2 || !bookDetailInfoEntity.getCanBuy()){
            payButton.setVisibility(GONE);
        }else{
            if (bookDetailInfoEntity.isFreeBook()) {
                payButton.setVisibility(GONE);//此书免费
            } else {
                //团队版隐藏
                if (UserManager.getInstance().isTeamUser()) {
                    payButton.setVisibility(GONE);
                } else {
                    int buyType = bookDetailInfoEntity.getBuyType();
                    if (buyType == 2 && bookDetailInfoEntity.getCanBuy()) {
                        payButton.setVisibility(VISIBLE);
                        payButton.setEnabled(true);
                        payButton.setText("立即购买");
                    } else {
                        payButton.setVisibility(GONE);
                    }
                }
            }
        }

        // When the pay button ends up gone, the shelf entry's LinearLayout weight is set to 2.
        if(payButton.getVisibility() == GONE){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) joinShelfText.getLayoutParams();
            layoutParams.weight = 2;
            joinShelfText.setLayoutParams(layoutParams);
        }
    }
}
