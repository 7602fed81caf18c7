/*
 * Binds an auto-scrolling banner into a recycled RelativeLayout item. setEntity stores the entity
 * and runs setupBanner. That method inflates the layout only on a holder's first bind and reuses
 * bannerPager afterwards. Every bind installs a fresh BannerPagerAdapter, sets the scroll options
 * and a size derived from screen width, and swaps the page listener. The adapter reports an almost
 * endless page count and colours each page by its position modulo 4.
 */
package com.jd.app.reader.bookstore.channel.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.jd.app.reader.bookstore.entity.BSChildModuleEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.util.LogUtils;

public class BSBannerModuleView extends BSBaseModuleView {

    private AutoScrollViewPager bannerPager;

    /**
     * setupBanner casts this to Activity, so the holder must be built with an Activity or binding
     * throws ClassCastException.
     */
    private Context context;

    private RelativeLayout container;

    private ViewPager.OnPageChangeListener pageChangeListener;


    public BSBannerModuleView( Context context , View itemView ) {
        super( itemView );

        this.context = context;

        container = (RelativeLayout) itemView;
    }

    private void setupBanner () {

        // Only a holder's first bind finds the container empty. Every later bind of the same
        // holder reuses the bannerPager reference found here.
        if ( container.getChildCount() <= 0 ) {
            View view = LayoutInflater.from( context).inflate( R.layout.bookstore_channel_module_banner , null );
            container.addView( view );

            bannerPager = view.findViewById( R.id.mAutoScrollViewPager);
        }

        bannerPager.setAdapter( new BannerPagerAdapter() );
        bannerPager.setInterval( 3000 );                // 滚动间隔
        bannerPager.setCycle( true);                    // 是否循环
        bannerPager.setBorderAnimation( true);          // 边界动画效果
        bannerPager.setStopScrollWhenTouch(true);       // 触摸时是否停止滚动
        bannerPager.setDirection( 1);                   // 开始滚动的方向
        bannerPager.b();                   // 开始滚动
        bannerPager.setBorderAnimation(true);


        WindowManager wm = ((Activity)context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics( dm );
        int screenWidth = dm.widthPixels;

        // Height is 0.418 of the width, truncated. A 1080px screen gives (int)(1080 * 0.418) =
        // 451px.
        int bannerHeight = (int) ( screenWidth * 0.418 );

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, bannerHeight );
        bannerPager.setLayoutParams( layoutParams );

        // The listener added by the previous bind is removed before a new one is added, so a
        // reused pager does not collect one extra listener per bind.
        bannerPager.removeOnPageChangeListener( pageChangeListener );
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected( int position ) {
            }

            @Override
            public void onPageScrolled( int position , float positionOffset , int positionOffsetPixels ) {
            }

            @Override
            public void onPageScrollStateChanged( int state ) {
            }
        };
        bannerPager.addOnPageChangeListener( pageChangeListener );

    }

    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject ( View view , Object obj ) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return view == obj;
        }

        @Override
        public int getCount () {
            // Integer.MAX_VALUE pages let the pager keep moving forward with practically no end;
            // instantiateItem wraps the position itself.
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem ( ViewGroup container , int position , Object object ) {
            container.removeView( (View) object );
        }

        @Override
        public Object instantiateItem ( ViewGroup container , int position ) {
            ImageView imageView = new ImageView( context );
            // position % 4 picks one of four fixed colours. For example, page 6 takes case 2 and
            // page 7 takes case 3.
            switch ( position % 4 ) {
                case 0 :
                    imageView.setBackgroundColor( 0xFFFFFF00 );
                    break;
                case 1 :
                    imageView.setBackgroundColor( 0xFFFF0000  );
                    break;
                case 2 :
                    imageView.setBackgroundColor(  0xFF0000FF );
                    break;
                case 3 :
                    imageView.setBackgroundColor( 0xFF000000 );
                    break;
            }
            container.addView( imageView );
            return imageView;
        }
    }

    @Override
    public void releaseImage () {
        super.releaseImage();
        // moduleEntity is set only in setEntity, so this hook needs a prior bind or it throws
        // NullPointerException.
        LogUtils.error( "devuser" , "Banner view releaseImage " + moduleEntity.moduleType );
    }

    @Override
    public void showImage () {
        super.showImage();
        LogUtils.error( "devuser" , "Banner view showImage " + moduleEntity.moduleType  );
    }

    @Override
    public void setEntity ( BSChildModuleEntity moduleEntity ) {
        super.setEntity( moduleEntity );

        setupBanner();
    }
}
