/*
 * Binds the activity's order rows to three layouts chosen by item type: 1 is the header with the
 * product count, 0 is a product with name, price and cover image, and 2 is the footer with totals,
 * return amount and the show-all control. Every amount is divided by 100 and formatted with two
 * decimals before 元 is appended. The list passed to the constructor is the one rendered, so the
 * caller changes it and then notifies.
 */
package com.jd.app.reader.pay.pay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.pay.R;
import com.jd.app.reader.pay.entity.OrderCommitListEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

import java.util.List;

public class OrderCommitAdapter extends BaseMultiItemQuickAdapter<OrderCommitListEntity.DataBean.OrderProductListBean, BaseViewHolder> {

    public OrderCommitAdapter(Context context,List<OrderCommitListEntity.DataBean.OrderProductListBean> datas){
        super(datas);
        // These type numbers must match the setItemType values the activity uses: 1 for the header
        // and 2 for the footer. Product rows must report type 0 to get the book layout.
        addItemType(1,R.layout.order_commit_headerview);
        addItemType(0,R.layout.order_commit_book_item);
        addItemType(2,R.layout.order_commit_footerview);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderCommitListEntity.DataBean.OrderProductListBean item) {
        switch (helper.getItemViewType()) {

            case 0 :
                helper.setText(R.id.book_name,item.getProductName());
                // String.format uses the default locale, so the decimal separator can differ by
                // device; for example, 1990 is shown as 19.90元.
                helper.setText(R.id.price,String.format("%.2f",item.getProductAmount()/100.0)+"元");
                ImageView imageView = (ImageView)helper.getView(R.id.book_cover);
                ImageLoader.loadImage(imageView, item.getImageUrl(), DefaultImages.bookCoverConfig(),null);
                break;
            case 1:
                helper.setText(R.id.product_amount_tv,"共"+item.getTotalCount()+"件");
                break;
            case 2:
                // showAll true means every product is already listed, so the button is hidden.
                if(item.isShowAll()){
                    helper.getView(R.id.show_all).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.show_all).setVisibility(View.VISIBLE);
                }
                // Registers the child click so the activity's OnItemChildClickListener receives
                // taps on show_all.
                helper.addOnClickListener(R.id.show_all);
                helper.setText(R.id.total_price_tv,""+String.format("%.2f",item.getProductTotalAmount()/100.0)+"元");
                String returnAm = "0";
                // A non-zero return amount is shown as a deduction, so 500 becomes -5.00元, while
                // zero is shown as plain 0元 without decimals.
                if(item.getReturnAmount() != 0){
                    returnAm = "-"+String.format("%.2f",item.getReturnAmount()/100.0);
                }
                helper.setText(R.id.return_price_tv,""+returnAm+"元");
                break;
        }
    }
}
