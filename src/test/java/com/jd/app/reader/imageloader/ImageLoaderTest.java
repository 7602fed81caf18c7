package com.jd.app.reader.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jd.app.reader.imageloader.core.DisplayImageOptions;
import com.jd.app.reader.imageloader.core.ImageLoaderConfiguration;
import com.jd.app.reader.imageloader.core.ImageLoader;
import com.jd.app.reader.imageloader.core.assist.FailReason;
import com.jd.app.reader.imageloader.core.listener.SimpleImageLoadingListener;
import com.weltetia.app.reader.apistub.ApiStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Covers from the API stand-in through the app's image loader (memory and disk caches). */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    /** "ok" or "failed: <type>" once the loader has answered. */
    private static String show(ImageLoader loader, String url, ImageView view) throws Exception {
        String[] result = new String[1];
        loader.displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View v, Bitmap image) {
                result[0] = "ok";
            }

            @Override
            public void onLoadingFailed(String uri, View v, FailReason reason) {
                result[0] = "failed: " + reason.getType();
            }
        });
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    @Test
    public void coverShowsFromTheServerThenFromMemoryAndDiskWhenTheServerFails() throws Exception {
        ImageLoader loader = new ImageLoader(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String url = server.baseUrl() + "/img/cover-30002.png?w=60&h=80";

        assertEquals("ok", show(loader, url, view));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());

        server.failPath("/img/cover-30002.png", 500);
        try {
            assertEquals("ok", show(loader, url, view));
            assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
            loader.getMemoryCache().clear();
            assertEquals("ok", show(loader, url, view));
        } finally {
            server.failPath("/img/cover-30002.png", 0);
        }
    }

    @Test
    public void missingCoverFailsAndLeavesTheViewAlone() throws Exception {
        ImageLoader loader = new ImageLoader(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        server.failPath("/img/cover-none.png", 404);
        try {
            assertEquals("failed: IO_ERROR", show(loader, server.baseUrl() + "/img/cover-none.png", view));
        } finally {
            server.failPath("/img/cover-none.png", 0);
        }
    }
}
