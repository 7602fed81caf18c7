/*
 * Binds recommended-book entities into grid cells that show a name, a cover image and an audio
 * mark. The constructor works out one cell width from the screen width once, and convert reuses
 * those layout params for every cell. convert also derives a 3:4 cover size from that width minus
 * the cover container's padding. getItemCount shows at most six entries, whatever the size of the
 * data.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.res.cache.AppCacheDirectory;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.List;

public class BookDetailRecommendationAdapter extends BaseQuickAdapter<BookDetailRecommendBooksEntity, BaseViewHolder> {

    LinearLayout.LayoutParams coverLayoutParams;//封面的长宽
    LinearLayout.LayoutParams itemLayoutParams;//外层item的长宽的
    
    public BookDetailRecommendationAdapter(int layoutResId, @Nullable List<BookDetailRecommendBooksEntity> data) {
        super(layoutResId, data);
        int Padding = 20;
        int Margin = 25;
        Padding = ScreenUtils.dip2px(BaseApplication.getJDApplication(), Padding);//一个屏幕的padding
        Margin = ScreenUtils.dip2px(BaseApplication.getJDApplication(), Margin);//item之间的间距
        int screenWidth= ScreenUtils.getScreenWidth(BaseApplication.getJDApplication());
        // Three cells fit across the screen: the width minus two screen paddings and two gaps,
        // divided by three. For example, a 1080px screen at density 3 gives padding 60px and
        // margin 75px, so (1080 - 120 - 150) / 3 = 270px wide and 360px tall.
        int w = (screenWidth - 2*Padding - 2*Margin)/3 + ScreenUtils.dip2px(BaseApplication.getJDApplication(), 0);//一个item的宽度
        int h = w * 4 / 3;//一个item的高度
        coverLayoutParams = new LinearLayout.LayoutParams(w,h);
        itemLayoutParams = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookDetailRecommendBooksEntity item) {
        View item_recommendbook = helper.getView(R.id.bookdetail_recommended_bookcover_all_layout);
        item_recommendbook.setLayoutParams(itemLayoutParams);
        helper.setText(R.id.bookdetail_recommended_bookname, item.getName());//setText

        //封面宽高比为3:4
        View cover_layout = helper.getView(R.id.cover_layout);
        // The cover is the cell width minus this container's horizontal padding, kept at 3:4 with
        // integer division; for example, 270px with 10px padding on each side gives 250 by 333.
        int cover_pddingWidth = cover_layout.getPaddingLeft() + cover_layout.getPaddingRight();
        int cover_width = itemLayoutParams.width - cover_pddingWidth;
        RelativeLayout.LayoutParams coverlayout = new RelativeLayout.LayoutParams(cover_width,cover_width * 4 /3);

        ImageView recommendbookcover = helper.getView(R.id.bookdetail_recommended_bookcover_img);
        recommendbookcover.setLayoutParams(coverlayout);
        ImageLoader.displayImage(recommendbookcover, item.getImageUrl(), AppCacheDirectory.getDefaultOptions(), null);//cover
        
        // Only an exact "mp3" format shows the audio mark, and a null format falls to the else
        // branch because equals is called on the literal. Hiding the mark otherwise stops a
        // recycled holder from keeping it from an earlier item.
        if("mp3".equals(item.getFormat())){
            helper.setVisible(R.id.bookdetail_recommended_audio_mark,true);
        }else {
            helper.setGone(R.id.bookdetail_recommended_audio_mark,false);
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero; ten recommendations would show only the first six.
        int itemCount = getData() == null ? 0 : getData().size();
        return itemCount > 6 ? 6 : itemCount;
    }
}
