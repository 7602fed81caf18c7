/*
 * Turns a list of bookstore module entities into RecyclerView rows, choosing a module view class
 * from each entity's moduleType and handing the entity to that view on bind. getItemViewType and
 * onBindViewHolder both index modules by position, so the list must hold an entry for every
 * position that getItemCount reports.
 */
package com.jd.app.reader.bookstore.channel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.channel.view.BSBannerModuleView;
import com.jd.app.reader.bookstore.channel.view.BSBaseModuleView;
import com.jd.app.reader.bookstore.channel.view.BSBookListModuleView;
import com.jd.app.reader.bookstore.channel.view.BSCircleModuleView;
import com.jd.app.reader.bookstore.channel.view.BSFourBannerModuleView;
import com.jd.app.reader.bookstore.channel.view.BSRecommendModuleView;
import com.jd.app.reader.bookstore.channel.view.BSSpecialPriceModuleView;
import com.jd.app.reader.bookstore.entity.BSChildModuleEntity;

import java.util.List;

public class BSChannelPageAdapter extends RecyclerView.Adapter<BSBaseModuleView> {

    private Context context;
    private List<BSChildModuleEntity> modules;


    @Override
    public BSBaseModuleView onCreateViewHolder(ViewGroup parent, int viewType) {
        BSBaseModuleView result = null;
        switch (viewType) {
            case 1:
                result = new BSBannerModuleView(context, new RelativeLayout(context));
                break;
            case 2:
                result = new BSCircleModuleView(context, new RelativeLayout(context));
                break;
            case 3:
                result = new BSRecommendModuleView(context, new RelativeLayout(context));
                break;
            case 4:
                result = new BSFourBannerModuleView(context, new RelativeLayout(context));
                break;
            case 5:
                result = new BSSpecialPriceModuleView(context, new RelativeLayout(context));
                break;
            case 6:
                result = new BSBookListModuleView(context, new RelativeLayout(context));
                break;
        }

        return result;
    }

    @Override
    public void onBindViewHolder(BSBaseModuleView holder, int position) {
        // The holder receives the whole entity and does its own rendering; the adapter keeps no
        // per-row state.
        BSChildModuleEntity entity = modules.get(position);
        holder.setEntity(entity);
    }

    @Override
    public int getItemCount() {
        // A null module list shows as an empty list instead of throwing.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        return modules.get(position).moduleType;
    }
}
