package com.weltetia.app.reader.tools.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Loads pictures (a URL or a file) into views or as bitmaps, through Glide. The optional
 * ImageLoadConfig gives placeholder and error pictures, caching, priority, corners and a
 * transformation; with an ImageLoadCallback2 the picture is loaded as a Bitmap and handed to it.
 */
public class ImageLoader {

    public static void loadImage(ImageView view, String url, ImageLoadConfig config, ImageLoadCallback2 callback) {
        into(view, url, config, callback);
    }

    public static void loadImage(ImageView view, File file, ImageLoadConfig config, ImageLoadCallback2 callback) {
        into(view, file, config, callback);
    }

    public static void display(ImageView view, String url, ImageLoadConfig config, ImageLoadCallback2 callback) {
        into(view, url, config, callback);
    }

    public static void display(ImageView view, File file, ImageLoadConfig config, ImageLoadCallback2 callback) {
        into(view, file, config, callback);
    }

    public static void displayImage(ImageView view, String url, ImageLoadConfig config, ImageLoadCallback2 callback) {
        into(view, url, config, callback);
    }

    public static void load(ImageView view, String url, ImageLoadConfig config, ImageLoadCallback2 callback) {
        into(view, url, config, callback);
    }

    /**
     * The picture as a Bitmap, for callers that draw it themselves.
     */
    public static void loadBitmap(Context context, String url, final ImageLoadCallback callback) {
        RequestManager manager = manager(context);
        if (manager == null) {
            return;
        }
        manager.asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void load(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, callback);
    }

    public static void displayWithCallback(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, callback);
    }

    /**
     * Stops starting loads while a list flings; resumeRequests starts them again.
     */
    public static void pauseRequests(FragmentActivity activity) {
        RequestManager manager = manager(activity);
        if (manager != null) {
            manager.pauseRequests();
        }
    }

    public static void resumeRequests(FragmentActivity activity) {
        RequestManager manager = manager(activity);
        if (manager != null) {
            manager.resumeRequests();
        }
    }

    /**
     * No manager for a missing context or a finished activity: Glide refuses those.
     */
    private static RequestManager manager(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(context);
    }

    private static void into(ImageView view, Object model, ImageLoadConfig config, final ImageLoadCallback2 callback) {
        if (view == null) {
            return;
        }
        RequestManager manager = manager(view.getContext());
        if (manager == null) {
            return;
        }
        RequestOptions options = options(config);
        if (callback == null) {
            manager.load(model).apply(options).into(view);
            return;
        }
        RequestBuilder<Bitmap> builder = manager.asBitmap().load(model).apply(options);
        builder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                callback.onLoadFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return callback.onSuccess(resource);
            }
        }).into(view);
    }

    private static RequestOptions options(ImageLoadConfig config) {
        RequestOptions options = new RequestOptions();
        if (config == null) {
            return options;
        }
        if (config.getPlaceholderRes() != null) {
            options = options.placeholder(config.getPlaceholderRes());
        }
        if (config.getErrorRes() != null) {
            options = options.error(config.getErrorRes());
        }
        if (config.getFallbackRes() != null) {
            options = options.fallback(config.getFallbackRes());
        }
        options = options.skipMemoryCache(config.isSkipMemoryCache());
        if (config.isSkipDiskCache()) {
            options = options.diskCacheStrategy(ImageLoadConfig.DiskCache.NONE.getStrategy());
        } else if (config.getDiskCache() != null) {
            options = options.diskCacheStrategy(config.getDiskCache().getStrategy());
        }
        if (config.getPriority() != null) {
            options = options.priority(config.getPriority().getPriority());
        }
        if (config.getTransformation() != null && !config.isDontTransform()) {
            options = options.transform(config.getTransformation());
        } else if (config.getCornerRadius() > 0 && !config.isDontTransform()) {
            options = options.transform(new RoundedCorners((int) config.getCornerRadius()));
        }
        if (config.isDontAnimate()) {
            options = options.dontAnimate();
        }
        return options;
    }
}
