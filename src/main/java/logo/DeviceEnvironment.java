/*
 * Collects device traits: the WebView user agent, installed packages, a digest of the wallpaper
 * image, font scale, screen size, system font file names and the fraction of free data storage.
 * Each package-level getter hands off to one DeviceProbe method and returns its preset default
 * (empty string, empty list or 0.0f) if that method throws. The only shared state is the cached
 * user agent, which is written on the main thread and read by whichever thread calls getUserAgent.
 */
package logo;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeviceEnvironment {
    /**
     * Returns the empty string when the probe throws, otherwise the cached or freshly read user
     * agent.
     */
    static String getUserAgent(Context context) {
        String ua = "";
        try {
            ua = DeviceProbe.fetchUserAgent(context);
        } catch (Exception e) {
        }
        return ua;
    }


    /**
     * Falls back to the empty list made here if querying the package manager throws.
     */
    static List<HashMap<String, Object>> getInstalledPackages(Context context) {
        List<HashMap<String, Object>> pkgs = new ArrayList<HashMap<String, Object>>();
        try {
            pkgs = DeviceProbe.queryInstalledPackages(context);
        } catch (Exception e) {
        }
        return pkgs;
    }

    /**
     * Gives the empty string on any failure, including the ClassCastException thrown when the
     * wallpaper drawable is not bitmap-backed.
     */
    static String getWallpaperMd5(Context context) {
        String md5 = "";
        try {
            md5 = DeviceProbe.computeWallpaperMd5(context);
        } catch (Exception e) {

        }
        return md5;
    }

    /**
     * 0.0f stands for an unreadable scale, since a configured font scale is positive.
     */
    static float getFontScale(Context context) {
        float scale = 0.0f;
        try {
            scale = DeviceProbe.readFontScale(context);
        } catch (Exception e) {

        }
        return scale;
    }


    /**
     * Yields "" on failure, unlike the "-1*-1" the probe itself produces when it finds no display.
     */
    static String getScreenSize(Context context) {
        String size = "";
        try {
            size = DeviceProbe.describeScreenSize(context);
        } catch (Exception e) {

        }
        return size;
    }


    /**
     * Yields an empty list if listing the fonts directory throws.
     */
    static List<String> getSystemFonts() {
        List<String> fonts = new ArrayList<String>();
        try {
            fonts = DeviceProbe.listSystemFonts();
        } catch (Exception e) {

        }
        return fonts;
    }


    /**
     * A failure gives 0.0f, the same value as a volume with no free space.
     */
    static float getStorageRatio() {
        float ratio = 0.0f;
        try {
            ratio = DeviceProbe.computeStorageRatio();
        } catch (Exception e) {

        }
        return ratio;
    }


    /**
     * Workers with no exception handling of their own; each relies on the matching outer getter to
     * catch failures.
     */
    static class DeviceProbe {
        /**
         * Declared volatile so the spinning caller in fetchUserAgent sees the main thread's write;
         * null means not yet resolved, and "" means the one-second fallback fired first.
         */
        private static volatile String userAgent;

        // The WebView is created on the main thread; after 1 s the value falls back to an empty string.
        private static String fetchUserAgent(Context context) {
            // Only runs while nothing is cached; once a value, even "", is stored, later calls
            // return it at once.
            if (userAgent == null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        userAgent = new WebView(context).getSettings().getUserAgentString();
                    }
                });
                // Runs on the same main-thread handler 1000 ms later and overwrites nothing if the
                // WebView runnable already stored a string; the caller then spins until one of the
                // two runnables sets the field.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (userAgent == null) {
                            userAgent = "";
                        }
                    }
                }, 1000);
                while (userAgent == null) ;
            }
            return userAgent;
        }

        private static float readFontScale(Context context) {
            return context.getResources().getConfiguration().fontScale;
        }

        private static String computeWallpaperMd5(Context context) {

            Bitmap bitmap = ((BitmapDrawable) WallpaperManager.getInstance(context).getDrawable())
                    .getBitmap();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encodes the bitmap as PNG, a lossless format for which the quality argument has
            // no effect, so the digest follows the pixel data.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] data = out.toByteArray();
            StringBuilder md5Wallpaper = new StringBuilder();
            try {

                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(data);
                byte[] digestValue = digest.digest();

                // Masks each signed byte to 0–255 and pads to two hex digits, e.g. byte 10 gives
                // "0a" and byte -1 gives "ff", so a 16-byte MD5 becomes 32 characters.
                for (int i = 0; i < digestValue.length; i++) {
                    int temp = digestValue[i] & 0xFF;
                    if (temp < 0x10) {
                        md5Wallpaper.append("0").append(Integer.toHexString(temp));
                    } else {
                        md5Wallpaper.append(Integer.toHexString(temp));
                    }
                }
            } catch (NoSuchAlgorithmException nsae) {
            }

            return md5Wallpaper.toString();
        }

        private static List<HashMap<String, Object>> queryInstalledPackages(Context context) {
            PackageManager pm = context.getPackageManager();
            // Signatures are requested, but each map copies only the version code, first-install
            // time and package name.
            List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
            List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (PackageInfo info : packageInfos) {
                String pkgName = info.packageName;

                HashMap<String, Object> map = new HashMap<String, Object>();
                // versionCode is a boxed int; installTime is a boxed long of milliseconds since
                // the epoch.
                map.put("versionCode", info.versionCode);
                map.put("installTime", info.firstInstallTime);
                map.put("packageName", pkgName);
                list.add(map);
            }
            return list;
        }


        private static float computeStorageRatio() {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long freeSize;
            long totalSize;
            // API 18 and later have long-returning getters; the older branch starts with 1L so the
            // product is computed in long, e.g. 4096 bytes × 1,000,000 blocks exceeds the int
            // range.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                freeSize = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                totalSize = stat.getBlockSizeLong() * stat.getBlockCountLong();
            } else {
                freeSize = 1L * stat.getBlockSize() * stat.getAvailableBlocks();
                totalSize = 1L * stat.getBlockSize() * stat.getBlockCount();
            }


            // Multiplying by 1.0f forces float division, then formatting with Locale.US keeps a
            // '.' decimal point so parseFloat can read it back, e.g. 0.123456 becomes "0.123" and
            // then 0.123f.
            float ratio = 1.0f * freeSize / totalSize;
            String ratio_str = String.format(Locale.US, "%.3f", ratio);
            ratio = Float.parseFloat(ratio_str);

            return ratio;
        }


        private static List<String> listSystemFonts() {
            List<String> fonts = new ArrayList<String>();
            // Adds bare file names, not paths; the list stays empty if the directory is absent or
            // listFiles returns null.
            File fontsDir = new File("/system/fonts");
            if (fontsDir.exists()) {
                File[] files = fontsDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        fonts.add(file.getName());
                    }
                }
            }
            return fonts;
        }


        @SuppressWarnings({"deprecation", "rawtypes"})
        static String describeScreenSize(Context context) {
            // -1 marks a dimension that has not been read yet.
            int height = -1, width = -1;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            int sdkInt = Build.VERSION.SDK_INT;
            if (display != null) {
                // API 17 and later report the full physical size through getRealMetrics.
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getRealMetrics(metrics);
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;

                } else if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        Method mGetRawW = Display.class.getMethod("getRawWidth");
                        Method mGetRawH = Display.class.getMethod("getRawHeight");
                        width = (Integer) mGetRawW.invoke(display);
                        height = (Integer) mGetRawH.invoke(display);

                    } catch (Exception e) {
                        if (SdkGlobals.isDebug()) e.printStackTrace();

                    }
                }

                // Falls back to getMetrics whenever a raw dimension is still missing, including on
                // versions below API 14.
                if (width == -1 || height == -1) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                }

            }
            // Height comes first, e.g. "1920*1080" for a portrait screen 1080 pixels wide.
            return height + "*" + width;
        }
    }
}
