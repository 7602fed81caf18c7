/*
 * Binds a recommendation module, a two-column grid of six book cards, inside a recycled
 * RelativeLayout item. setEntity stores the entity and calls setupRecommend, which inflates the
 * layout once per holder. On every bind it installs a new GridLayoutManager and adapter, and it
 * adds the spacing decoration only on the first bind. Each card shows the same fixed text and
 * cover colour whatever its position.
 */
package com.jd.app.reader.bookstore.channel.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.entity.BSChildModuleEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.LogUtils;

public class BSRecommendModuleView extends BSBaseModuleView {

    private RecyclerView gridView;

    private Context context;

    private RelativeLayout container;

    private  RecyclerGridViewAdapter adapter;

    public BSRecommendModuleView( Context context , View itemView ) {
        super( itemView );

        this.context = context;

        container = (RelativeLayout) itemView;
    }

    private void setupRecommend() {

        // Only the first bind of a holder finds the container empty. Later binds reuse the
        // gridView reference set here.
        if ( container.getChildCount() <= 0 ) {
            View view = LayoutInflater.from( context).inflate( R.layout.bookstore_channel_module_recommend , null );
            container.addView( view );

            gridView = (RecyclerView) view.findViewById( R.id.mRecommendGrid);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager( context , 2 );
        gridView.setLayoutManager( gridLayoutManager );
        adapter = new RecyclerGridViewAdapter();
        // Decorations survive adapter changes, so this check stops a new offset from stacking on
        // every bind.
        if ( gridView.getItemDecorationCount() == 0 ) {
            // The value 20 is used as raw pixels; no dp conversion is applied.
            gridView.addItemDecoration( new SpaceItemDecoration( 20 ) );
        }
        gridView.setAdapter( adapter );
    }

    @Override
    public void releaseImage() {
        super.releaseImage();
        // This reads moduleEntity, so setEntity must have run or it throws NullPointerException.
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

        setupRecommend();
    }

    public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.RecommendViewHolder> {

        @Override
        public void onBindViewHolder ( RecommendViewHolder holder , int position ) {
            // position is ignored, so all six cards show the same text and colour.
            holder.nameView.setText( "优秀的绵羊" );
            holder.authorView.setText( "乔治马丁" );
            holder.readerCountView.setText( "28万人在读" );

            holder.cover.setBackgroundColor( 0xFFFFFF00 );
        }

        @Override
        public RecommendViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {
            View view = LayoutInflater.from( context ).inflate( R.layout.bookstore_channel_module_recommend_item , null );
            return new RecommendViewHolder( view );
        }

        @Override
        public int getItemCount () {
            // Six cards in two columns make three rows.
            return 6;
        }

        /**
         * Finds the cover, name, author and reader-count views once, so each bind can fill them
         * without searching the item again.
         */
        class RecommendViewHolder extends RecyclerView.ViewHolder {

            private ImageView cover;
            private TextView nameView;
            private TextView authorView;
            private TextView readerCountView;

            public RecommendViewHolder ( View itemView ) {
                super( itemView );
                cover = itemView.findViewById( R.id.mBookCover );
                nameView = itemView.findViewById( R.id.mBookName );
                authorView = itemView.findViewById( R.id.mBookAuthor );
                readerCountView = itemView.findViewById( R.id.mReaderNum );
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
            // Only a left offset is set. Even layout positions (the first column) get 0 and odd
            // ones get spacing, so position 3 sits 20px right of position 2. No vertical gap is
            // added.
            outRect.left = spacing;
            if ( parent.getChildLayoutPosition( view ) % 2 == 0 ) {
                outRect.left = 0;
            }
        }
    }
}
