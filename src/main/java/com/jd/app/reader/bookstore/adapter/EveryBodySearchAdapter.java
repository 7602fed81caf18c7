/*
 * Shows each search recommendation's name in its row and pads rows by list position. Even
 * positions get 10 dp of right padding and odd positions 10 dp of left padding.
 */
package com.jd.app.reader.bookstore.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.data.entity.bookstore.SearchRecommendEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

public class EveryBodySearchAdapter extends BaseQuickAdapter<SearchRecommendEntity.DataBean.SearchRecommendsBean,BaseViewHolder> {

    public EveryBodySearchAdapter() {
        super(R.layout.item_everybody_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRecommendEntity.DataBean.SearchRecommendsBean item) {

        // The position comes from indexOf, which matches by equals. An entry equal to an earlier
        // one therefore takes that earlier entry's parity.
        int index = this.getData().indexOf(item);
        LinearLayout everybodySearchLayout = helper.getView(R.id.item_everybody_search_layout);
        if (index % 2 == 0){
            everybodySearchLayout.setPadding(0, 0, ScreenUtils.dp2px(everybodySearchLayout.getContext(),10), 0);
        }else {
            everybodySearchLayout.setPadding(ScreenUtils.dp2px(everybodySearchLayout.getContext(),10), 0, 0, 0);
        }

        // A null item or an empty name leaves the title text as it already was.
        if (item != null && !StringUtil.isEmpty(item.getName()))
            helper.setText(R.id.searchTitle, item.getName());
    }
}
