// Stand-in for the native PDF library's page adapter (not served): one view per page, drawn by the MuPDFCore stand-in.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core == null ? 0 : core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        Bitmap page = core.drawPage(position, width, height, 0, 0, width, height);
        view.setImageBitmap(page);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }
}
