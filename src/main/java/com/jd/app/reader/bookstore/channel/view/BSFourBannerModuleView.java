/*
 * Binds four tiles in a two-column grid inside a recycled RelativeLayout item. The constructor
 * reads the screen width once. setEntity stores the entity and calls setupFourBanner, which
 * inflates the layout once per holder. Each bind then sets a new GridLayoutManager and adapter,
 * and adds the spacing decoration only if none is present. Each tile's view holder sizes the tile
 * from the screen width, and SpaceItemDecoration offsets tiles by column.
 */
package com.jd.app.reader.bookstore.channel.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.entity.BSChildModuleEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class BSFourBannerModuleView extends BSBaseModuleView {

    private RecyclerView gridView;

    private Context context;

    private RelativeLayout container;

    private RecyclerGridViewAdapter adapter;

    private int screenWidth;

    public BSFourBannerModuleView( Context context , View itemView ) {
        super( itemView );

        this.context = context;

        container = (RelativeLayout) itemView;
        // This is read once per holder; every tile created later sizes itself from this value.
        screenWidth = ScreenUtils.getScreenWidth( context );
    }

    private void setupFourBanner() {

        if ( container.getChildCount() <= 0 ) {
            View view = LayoutInflater.from( context).inflate( R.layout.bookstore_channel_module_fourbanner , null );
            container.addView( view );

            TextView titleName = (TextView) view.findViewById( R.id.mTitleName);
            gridView = (RecyclerView) view.findViewById( R.id.mBannerGrid);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager( context , 2 );
        gridView.setLayoutManager( gridLayoutManager );
        adapter = new RecyclerGridViewAdapter();
        // RecyclerView keeps decorations when the adapter changes, so adding one on every bind
        // would stack offsets. The count check adds the 10dp decoration only on the first bind.
        if ( gridView.getItemDecorationCount() == 0 ) {
            gridView.addItemDecoration( new SpaceItemDecoration( ScreenUtils.dpToPx( context ,10.0f ) ) );
        }
        gridView.setAdapter( adapter );
    }

    @Override
    public void releaseImage() {
        super.releaseImage();
        LogUtils.error( "devuser" , "Recommend view releaseImage " + moduleEntity.moduleType  );
    }

    @Override
    public void showImage () {
        super.showImage();
        LogUtils.error( "devuser" , "Recommend view showImage " + moduleEntity.moduleType  );
    }

    @Override
    public void setEntity ( BSChildModuleEntity moduleEntity ) {
        super.setEntity( moduleEntity );

        setupFourBanner();
    }

    public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.BannerViewHolder> {

        @Override
        public void onBindViewHolder ( BannerViewHolder holder , int position ) {
            // Every tile gets the same two fixed strings; position is not used.
            holder.titleView.setText( "都市奇门遁甲" );
            holder.detailView.setText( "奇门风水 译者无双" );
        }

        @Override
        public BannerViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {

            View view = LayoutInflater.from( context ).inflate( R.layout.bookstore_channel_module_fourbanner_item , null );
            return new BannerViewHolder( view );
        }

        @Override
        public int getItemCount () {
            // Four tiles at two per row give two rows.
            return 4;
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout mainLayout;
            private TextView titleView;
            private TextView detailView;

            public BannerViewHolder ( View itemView ) {
                super( itemView );

                mainLayout = itemView.findViewById( R.id.mMainLayout );
                titleView = itemView.findViewById( R.id.mTitleName );
                detailView = itemView.findViewById( R.id.mDetail );

                // 为Item指定尺寸
                int itemWidth = ( screenWidth - ScreenUtils.dpToPx( context , 20.0f ) * 3 ) / 2;
                // Width is half of what remains after three 20dp gaps, and height is 0.43 of that
                // width. If dpToPx gives 60px on a 1080px screen, itemWidth = (1080 - 180) / 2 =
                // 450 and height = (int)(450 * 0.43) = 193.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams( itemWidth , (int) ( itemWidth * 0.43 ) );
                mainLayout.setLayoutParams( layoutParams );
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration( int spacing ) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets ( Rect outRect , View view , RecyclerView parent , RecyclerView.State state ) {
            // Every tile gets spacing below and to its left, but even layout positions (the first
            // column) lose the left gap. Position 0 gets left 0 and position 1 gets spacing, which
            // leaves only the gap between columns.
            outRect.bottom = outRect.left = spacing;
            if ( parent.getChildLayoutPosition( view ) % 2 == 0 ) {
                outRect.left = 0;
            }
        }
    }
}
