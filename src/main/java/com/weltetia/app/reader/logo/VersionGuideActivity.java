/*
 * Shows a first-run guide of four full-screen images in a ViewPager, with a circle indicator. A
 * skip link is shown on every page but the last, and a start button on the last. On creation the
 * views are built, and then needPreferenceSetting is worked out from a marker file, two cached
 * values and, as a last resort, a channel-data request. Leaving by either button calls
 * finishGuide. It reads the flag at that moment to open either the preference-setting screen or
 * the main screen, then closes the guide after a short delay.
 */
package com.weltetia.app.reader.logo;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.logo.widget.VersionGuideIndicator;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.GetChannelDataEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.io.File;
import java.io.IOException;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONArray;
import org.json.JSONException;

public class VersionGuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private MagicIndicator indicator;
    /**
     * The array length sets the page count, the number of indicator circles and the last-page
     * index (4 - 1 = 3).
     */
    private int[] guideImages = {
            R.mipmap.guid_01,
            R.mipmap.guid_02,
            R.mipmap.guid_03,
            R.mipmap.guid_04};
    View startView;
    TextView skipView;
    /**
     * Starts true and is only ever set to false by the checks in checkNeedPreferenceSetting.
     */
    private boolean needPreferenceSetting = true;

    /**
     * A marker file in the "ups" directory is named by the decimal hash code of "first". If it
     * exists with non-empty content, this is not a first run and no preference setting is needed.
     * Otherwise the marker is written and the cached preferences are checked in turn.
     */
    private void checkNeedPreferenceSetting() {
        String dirPath = PathManager.getRootDir() + File.separator + "ups";
        File dir = new File(dirPath);
        // The result of mkdirs is ignored; if the directory is still missing, the later write
        // throws an IOException, which is caught.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File firstFile = new File(dirPath + File.separator + "first".hashCode());
        // A read failure is only logged and leaves the flag true.
        if (firstFile.exists()) {
            try {
                String merged = FileUtils.readString(firstFile);
                if (!TextUtils.isEmpty(merged)) {
                    needPreferenceSetting = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (needPreferenceSetting) {
            try {
                // Writing the marker here makes the next launch take the early path above. A
                // failed write is only logged.
                FileUtils.writeString(firstFile, "true");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A cached JSON array with at least one element clears the flag. "[]" has length 0 and
            // keeps it true, and text that is not valid JSON is caught and also leaves it
            // unchanged.
            String featureStr = CacheUtils.get("bookstore_preference_setting");
            try {
                JSONArray array = null;
                if (!TextUtils.isEmpty(featureStr)) {
                    array = new JSONArray(featureStr);
                }
                if (array != null && array.length() > 0) {
                    needPreferenceSetting = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any non-empty cached channel string is enough to clear the flag; its content is not
            // parsed.
            String preferenceStr = CacheUtils.get("bookstore_channel");
            if (needPreferenceSetting && !TextUtils.isEmpty(preferenceStr)) {
                needPreferenceSetting = false;
            }

            // Only when every earlier check still leaves the flag true and the device is online.
            // Success clears the flag only if the features list is non-empty, and failure leaves
            // it true. The result counts only if it lands before finishGuide reads the flag.
            if (needPreferenceSetting && NetWorkUtils.isConnected(this)) {
                DataRequest request = new GetChannelDataEvent(2);
                request.setCallBack(new GetChannelDataEvent.GetChannelDataCallback(this) {
                    @Override
                    public void onSuccess(@Nullable BSChannelEntity channelEntity) {
                        if (channelEntity == null) {
                            return;
                        }
                        if (channelEntity.getData() == null) {
                            return;
                        }
                        if (channelEntity.getData().getFeatures() == null) {
                            return;
                        }
                        if (channelEntity.getData().getFeatures().size() > 0) {
                            needPreferenceSetting = false;
                        }
                    }

                    @Override
                    public void onFail(int requestCode, String errorMsg) {

                    }
                });
                RequestDispatcher.dispatch(request);
            }
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.guidePages);

        // The adapter is attached first so that getCount below returns 4 for the indicator
        // circles.
        viewPager.setAdapter(new GuidePagerAdapter());
        indicator = findViewById(R.id.indicator);

        VersionGuideIndicator guideIndicator = new VersionGuideIndicator(this);
        guideIndicator.setCircleCount(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        indicator.setNavigator(guideIndicator);
        startView = findViewById(R.id.start_view);
        skipView = findViewById(R.id.skip_tv);
        // Scroll and selection events are forwarded to the MagicIndicator so its circles follow
        // the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // On page index 3, the start button shows and the skip link hides; on pages 0 to 2
                // it is the other way round.
                if (position == guideImages.length - 1) {
                    startView.setVisibility(View.VISIBLE);
                    skipView.setVisibility(View.GONE);
                } else {
                    startView.setVisibility(View.GONE);
                    skipView.setVisibility(View.VISIBLE);
                }
            }

        });
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
        // The window is laid out full screen behind the status bar, so the skip link is shifted to
        // stay clear of it.
        ScreenUtils.adjustForStatusBar(VersionGuideActivity.this,skipView);
    }

    /**
     * Only the main-screen route receives firstStartUp=true in its bundle; the preference route
     * gets no extras.
     */
    private void finishGuide() {
        if (needPreferenceSetting) {
            ActivityLauncher.startActivity(VersionGuideActivity.this, ActivityTag.JD_PREFERENCE_SETTING_ACTIVITY);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("firstStartUp", true);
            ActivityLauncher.startActivity(VersionGuideActivity.this, ActivityTag.JD_MAIN_ACTIVITY, bundle);
        }

        // The guide closes 200 ms after the next screen is launched rather than at once.
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    /**
     * Builds one ImageView per page on demand and removes it when the pager destroys that item.
     * The view itself is the key object, which is why isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void startUpdate(@NonNull View container) {

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(guideImages[position]);
            container.addView(iv);
            return iv;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // On Android P and later, the short-edges cutout mode lets the guide draw into the notch
        // area; it is set on the window attributes before setContentView.
        Window window = this.getWindow();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because window features must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_version_guid);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 16，表示android4.1
            window.getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        // Runs after the views exist. The decision it makes is used only when a button calls
        // finishGuide.
        checkNeedPreferenceSetting();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
