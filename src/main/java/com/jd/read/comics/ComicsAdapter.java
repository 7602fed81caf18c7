package com.jd.read.comics;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.read.comics.widget.AutoFitImageView;

/**
 * 本地漫画的页面列表：上下滚动时按宽度铺满，左右翻页时每页占满一屏
 */
public class ComicsAdapter extends RecyclerView.Adapter<ComicsAdapter.PageHolder> {
    private final ComicsLoader loader;
    private boolean pagingMode;

    public ComicsAdapter(ComicsLoader loader) {
        this.loader = loader;
    }

    public void setPagingMode(boolean pagingMode) {
        this.pagingMode = pagingMode;
    }

    @Override
    public int getItemCount() {
        return loader.getPageCount();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new AutoFitImageView(parent.getContext());
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        int height = pagingMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(pagingMode ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        int width = imageView.getResources().getDisplayMetrics().widthPixels;
        imageView.setImageBitmap(loader.loadPage(position, width));
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
