/*
 * Binds a row of five clickable LinearLayouts into a recycled RelativeLayout item. setEntity
 * stores the entity and calls setupCircles. That method inflates the layout once per holder and
 * keeps the five layouts in fields. On every bind it registers this holder as their click
 * listener. onClick compares the clicked view's id with each layout id; the sort and ranking ids
 * pass a route path to RouterManager and navigate to it.
 */
package com.jd.app.reader.bookstore.channel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.reader.bookstore.entity.BSChildModuleEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.LogUtils;

import app.router.android.core.launcher.RouterManager;

public class BSCircleModuleView extends BSBaseModuleView implements View.OnClickListener{

    private LinearLayout sortLayout;
    private LinearLayout rankingLayout;
    private LinearLayout freeLayout;
    private LinearLayout specialPriceLayout;
    private LinearLayout newBookLayout;

    private Context context;

    private RelativeLayout container;

    public BSCircleModuleView( Context context , View itemView ) {
        super( itemView );

        this.context = context;

        container = (RelativeLayout) itemView;
    }

    private void setupCircles() {

        // Only the first bind of a holder finds the container empty. Later binds reuse the five
        // layout fields filled in here, so they must stay in step with the inflated view.
        if (container.getChildCount() <= 0 ) {
            View view = LayoutInflater.from( context).inflate( R.layout.bookstore_channel_module_circle , null );
            // Unlike the other modules' plain addView, explicit MATCH_PARENT params make the
            // inflated layout fill the item container in both directions.
            container.addView( view , new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            sortLayout = view.findViewById( R.id.mSortLayout );
            rankingLayout = view.findViewById( R.id.mRankingLayout );
            freeLayout = view.findViewById( R.id.mFreeLayout );
            specialPriceLayout = view.findViewById( R.id.mSpecialPriceLayout );
            newBookLayout = view.findViewById( R.id.mNewBookLayout );

            ImageView sortImg = view.findViewById( R.id.mSortImg );
            ImageView rankingImg = view.findViewById( R.id.mRankingImg );
            ImageView freeImg = view.findViewById( R.id.mFreeImg );
            ImageView specialPriceImg = view.findViewById( R.id.mSpecialPriceImg );
            ImageView newBookImg = view.findViewById( R.id.mNewBookImg );

            TextView sortName = view.findViewById( R.id.mSortName );
            TextView rankingName = view.findViewById( R.id.mRankingName );
            TextView freeName = view.findViewById( R.id.mFreeName );
            TextView specialPriceName = view.findViewById( R.id.mSpecialPriceName );
            TextView newBookName = view.findViewById( R.id.mNewBookName );
        }

        // These run outside the guard, so every bind registers the listener again. Because
        // setOnClickListener replaces the old one, each layout still has a single handler.
        sortLayout.setOnClickListener( this );
        rankingLayout.setOnClickListener( this );
        freeLayout.setOnClickListener( this );
        specialPriceLayout.setOnClickListener( this );
        newBookLayout.setOnClickListener( this );
    }

    @Override
    public void setEntity ( BSChildModuleEntity moduleEntity ) {
        super.setEntity( moduleEntity );

        setupCircles();
    }

    @Override
    public void releaseImage() {
        super.releaseImage();
        // This reads moduleEntity, so it needs a prior setEntity or it throws
        // NullPointerException.
        LogUtils.error( "devuser" , "Circle view releaseImage " + moduleEntity.moduleType );
    }

    @Override
    public void showImage () {
        super.showImage();
        LogUtils.error( "devuser" , "Circle view showImage " + moduleEntity.moduleType );
    }

    @Override
    public void onClick ( View view ) {
        // 分类
        if ( R.id.mSortLayout == view.getId() ) {
            // The match is by view id, so the ids tested here must be the same ones looked up in
            // setupCircles, or the click falls through every branch.
            RouterManager.getInstance().build( "/bookstore/BSSortActivity" ).navigate();

        } else if ( R.id.mRankingLayout == view.getId() ) {
            RouterManager.getInstance().build( "/bookstore/BSRankingActivity" ).navigate();

        } else if ( R.id.mFreeLayout == view.getId() ) {

        } else if ( R.id.mSpecialPriceLayout == view.getId() ) {

        } else if ( R.id.mNewBookLayout == view.getId() ) {

        }
    }
}
