/*
 * Popup window for ranking periods: any click routed to its onClick dismisses it, and its touch
 * listener lets every touch pass through. PeriodsAdapter draws each period's name and darkens the
 * one matching selectedPeriod.
 */
package com.jd.app.reader.bookstore.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.BSPeriodsEntity;
import com.weltetia.app.reader.store.R;

public class BSRankingTimeTypeDialog extends PopupWindow implements View.OnTouchListener, View


        .OnClickListener {
    /**
     * Period string that PeriodsAdapter compares against each row; a null value matches only a
     * null period.
     */
    private String selectedPeriod;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Lists periods and darkens the one whose period equals the dialog's selectedPeriod. convert
     * needs dialog to be non-null.
     */
    public class PeriodsAdapter extends BaseQuickAdapter<BSPeriodsEntity, BaseViewHolder>{

        private Context context;
        BSRankingTimeTypeDialog dialog;
        @Override
        protected void convert(BaseViewHolder helper, BSPeriodsEntity item) {
            TextView typeName = helper.getView(R.id.name);
            context = typeName.getContext();
            typeName.setText(item.getName());
            if(TextUtils.equals(dialog.selectedPeriod, item.getPeriod()))
                typeName.setTextColor(context.getResources().getColor(R.color.color_272726));
            else
                typeName.setTextColor(context.getResources().getColor(R.color.color_93908b));
        }

        /**
         * Passes layout id 0 to the base adapter, so no row layout is given here.
         */
        protected PeriodsAdapter() {
            super(0);
        }
    }
}
