package com.weltetia.app.reader.bookdetail;

import android.content.Context;
import android.widget.ImageView;

import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

import java.io.File;
import java.util.List;

/** The row of pictures taken out of the EPUB. */
class AboutImageAdapter extends JdBaseRecyclerAdapter<File> {
    private final ImageLoadConfig config;

    AboutImageAdapter(Context context, BookAboutPageActivity activity, int layoutId, AboutImageLoader loader,
                      List<File> files, ImageLoadConfig config) {
        super(context, layoutId, loader);
        this.config = config;
    }

    @Override
    public void convert(JdRecyclerViewHolder holder, int pos, File item) {
        ImageLoader.load((ImageView) holder.getView(R.id.about_img_iv), item.getAbsolutePath(), config, null);
    }
}
