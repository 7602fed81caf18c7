/*
 * Adapter for the ranking name column: each row shows a ranking's name. The row at selectedIndex
 * gets dark text, a white background and a visible line, while the others get grey text on a
 * transparent background. selectedIndex starts at 0, the ranking the fragment loads first, and the
 * fragment moves it on each tap before calling notifyDataSetChanged.
 */
package com.jd.app.reader.bookstore.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.reader.bookstore.entity.BSRankingNameEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.List;

public class RankingNameAdapter extends ArrayAdapter<BSRankingNameEntity>{

    private Context context;
    /**
     * Kept so getCount and getItem read the list directly; it is the same list the fragment holds.
     */
    private List<BSRankingNameEntity> items;
    private int selectedIndex = 0;

    public RankingNameAdapter(Context context, List<BSRankingNameEntity> items) {
        super(context, 0, items);
        this.context = context;
        this.items=items;
    }

    public void setSelectedIndex(int index){
        selectedIndex = index;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    class ViewHolder{
        private RelativeLayout itemLayout;
        private TextView nameView;
        private ImageView lineView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled through the ViewHolder stored in the tag. The name view gets its fixed
        // 54 dp height only when a row is first inflated.
        if(convertView== null){
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters from the row's XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.bookstore_ranking_name_info, null);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.mMainLayout);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.mRankingName);
            viewHolder.lineView = (ImageView) convertView.findViewById(R.id.mLineView);
            RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context,54));
            viewHolder.nameView.setLayoutParams(itemLp);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BSRankingNameEntity kindInfo = getItem(position);
        viewHolder.nameView.setText(kindInfo.getName());
        // Every row sets both the selected and the unselected look, so recycled rows never keep a
        // stale highlight.
        if(selectedIndex == position){
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_272726));
            viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_93908b));
            viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            viewHolder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public BSRankingNameEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

}
