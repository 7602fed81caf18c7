/*
 * Three-column grid of recommended books for the detail screen. initView runs from both
 * constructors: it inflates the layout, sets up a grid that does not scroll vertically, sizes
 * every cell to a third of the usable screen width, and creates the adapter. setData replaces the
 * grid's contents. Taps on a cell's root go to the listener passed to setDataItemListener.
 */
package com.weltetia.app.reader.bookdetail.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.ItemDecoration.GridSpacingItemDecoration;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.List;

public abstract class BaseSimilarView extends FrameLayout {

    BaseQuickAdapter<BookDetailRecommendBooksEntity, BaseViewHolder> adapter;

    private RecyclerView recyclerView;

    private TextView titleText;

    public BaseSimilarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseSimilarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.detail_similar_layout, this);
        titleText = findViewById(R.id.detail_similar_title);
        recyclerView = findViewById(R.id.detail_similar_recycler_view);
        // Vertical scrolling is disabled, so drags never scroll the grid on its own.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The spacing decoration is given the same 3 columns as the layout manager, so the two
        // values need to stay equal.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(BaseApplication.getJDApplication(), 25), getResources().getDimensionPixelSize(R.dimen.book_detail_top_margin), false));
        recyclerView.setLayoutManager(mLayoutManager);

        int coverMarginLeft = ScreenUtils.dip2px(context, 20);
        int coverPaddingLeft = ScreenUtils.dip2px(context, 25);
        // Cell width is the screen width minus two 20dp margins and two 25dp paddings, split three
        // ways. For example, a 1080 px screen at 3 px per dp gives (1080 - 120 - 150) / 3 = 270
        // px.
        int coverWidth = (ScreenUtils.getScreenWidth(context) - (2 * coverMarginLeft)
                - (2 * coverPaddingLeft)) / 3 + ScreenUtils.dip2px(context, 0);
        int coverHeight = 4 * coverWidth / 3;
        // One LayoutParams instance is shared by every cell root. It fixes the width and lets the
        // height follow the content.
        final LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(coverWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        adapter = new BaseQuickAdapter<BookDetailRecommendBooksEntity, BaseViewHolder>(R.layout.detail_similar_item_layout) {
            @Override
            protected void convert(BaseViewHolder helper, BookDetailRecommendBooksEntity item) {
                helper.getView(R.id.detail_similar_root_layout).setLayoutParams(coverParams);
                // Root taps go through the adapter's child-click path, so callers register an
                // OnItemChildClickListener rather than an item click listener.
                helper.addOnClickListener(R.id.detail_similar_root_layout);
                helper.setText(R.id.detail_similar_name, item.getName());
                ImageView imageView = helper.getView(R.id.detail_similar_cover_img);
                ImageLoader.loadImage(imageView, item.getImageUrl(), DefaultImages.bookCoverConfig(), null);
                // Only the "mp3" format shows the audio badge. Putting the constant first in
                // equals handles a null format.
                if ("mp3".equals(item.getFormat())) {
                    helper.setVisible(R.id.detail_similar_audio_img, true);
                } else {
                    helper.setGone(R.id.detail_similar_audio_img, false);
                }
            }
        };
        // openLoadAnimation makes the adapter animate each row as it first appears.
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
    }

    public void setData(List<BookDetailRecommendBooksEntity> data) {
        adapter.setNewData(data);
    }

    public void setDataItemListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        adapter.setOnItemChildClickListener(listener);
    }

    public void setDetailSimilarTitle(String title) {
        titleText.setText(title);
    }
}
