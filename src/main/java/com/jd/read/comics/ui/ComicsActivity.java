/*
 * Hosts the comic reader. onCreate builds the menu manager, binds the views, reads the book id and
 * path from the intent extras and sets up the key, lock-timer and page-turn helpers. After a
 * runtime storage-permission check it opens the file with ComicsLoader and shows its pages in a
 * RecyclerView through ComicsAdapter. The back key pops menu fragments off the back stack before
 * the activity finishes, and the volume keys page through zoomLayout when that option is on. On
 * destroy the current page, worked out from the visible items, is saved through progressSaver.
 * Orientation and screen brightness are read from and written to SpUtils preferences.
 */
package com.jd.read.comics.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jd.read.comics.ComicsAdapter;
import com.jd.read.comics.R;
import com.jd.read.comics.helper.PageTurnHelper;
import com.jd.read.comics.ComicsLoader;
import com.jd.read.comics.menu.ComicsMenuMainFragment;
import com.jd.read.comics.widget.ComicsInfoView;
import com.jd.read.comics.widget.ZoomFrameLayout;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ComicsActivity extends CoreActivity{
    public boolean isLocked() {
        return false;
    }

    boolean pendingUpdate = false;

    private ComicsLoader comicsLoader;
    com.jd.read.comics.helper.ReadProgressSaver progressSaver;
    ComicsInfoView infoView;
    private RecyclerView recyclerView;
    ComicsAdapter adapter;
    ZoomFrameLayout zoomLayout;
    private FrameLayout menuViewLayout;
    private com.jd.app.reader.menu.manager.MenuManager menuManager;
    int lastPosition;
    private String bookServerId, bookPathExtra;
    private String bookPath;
    /**
     * Parsed from the server id extra and used as the key when progress is saved; it stays 0 when
     * that extra is missing or not a number.
     */
    long bookId;
    //记录当前屏幕是横屏还是竖屏（true：横屏，false：竖屏）
    private boolean isLandscape = false;

    private com.jd.read.comics.helper.KeyEventHelper keyHelper;
    private com.jd.app.reader.menu.panel.ScreenTimeout lockTimer;
    PageTurnHelper pageTurner;

    /**
     * Time of the last volume-key page turn; a key press that comes less than 400 ms after it is
     * swallowed without turning the page.
     */
    private long lastKeyTime = 0;
    /**
     * Created the first time paging mode is switched on and kept, so it can be detached again when
     * paging is switched off.
     */
    private PagerSnapHelper pagerSnapHelper;


    private boolean handleBackPress() {
        return closeTopFragment();
    }

    /**
     * With an empty back stack, or with one entry left while the menu fragment is present, the
     * activity finishes. Otherwise every back-stack entry is popped. true tells onKeyDown that the
     * key was used up; exitPage returns false, so the key also reaches the default handler.
     */
    private boolean closeTopFragment() {
        FragmentManager manager = getSupportFragmentManager();
        int appStack = manager.getBackStackEntryCount();
        if (appStack <= 0) {
            return exitPage();
        }

        Fragment settingFragment = manager.findFragmentByTag(ComicsMenuMainFragment.class.getName());
        if (appStack == 1 && settingFragment != null) {
            return exitPage();
        } else {
            return popFragments();
        }
    }

    /**
     * 读取Extras
     */
    private void readIntentExtras() {
        // Without extras there is no book to open, so the activity is finished with a toast before
        // any field is set.
        Bundle intent = getIntent().getExtras();
        if (intent == null) {
            showToast("参数异常");
            finish();
            return;
        }
        bookServerId = intent.getString("bookServerIdTag");
        // A missing or non-numeric id throws here and is caught, so bookId keeps its old value
        // instead of stopping the load.
        try {
            bookId = Long.parseLong(bookServerId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        bookPathExtra = intent.getString("bookPathTag");
        if (TextUtils.isEmpty(bookPathExtra)) {
            finish();
        }
    }

    /**
     * 加载漫画
     */
    private void loadComics() {
        // The saved orientation is applied before the loader is built; the default is the field's
        // current value, false.
        isLandscape = SpUtils.getBoolean(this, SpKey.COMICS_SETTING_SCREEN_ORIENTATION,isLandscape);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        progressSaver = new com.jd.read.comics.helper.ReadProgressSaver();
        progressSaver.setOnSaveListener(new ProgressSaveCallback(this));
        bookPath = bookPathExtra;
        // When this returns early, comicsLoader stays null, so onDestroy neither releases a loader
        // nor saves progress.
        if (TextUtils.isEmpty(bookPath)) {
            return;
        }
        final File bookFile = new File(bookPath);
        // Directories and missing files get a toast, and the RecyclerView is left without an
        // adapter.
        if (bookFile.isDirectory() || !bookFile.exists()) {
            showToast("文件不存在");
            return;
        }
        // The loader feeds the adapter. The default vertical LinearLayoutManager is the type that
        // getCurrentPage, setPagingMode and scrollToPage cast to.
        comicsLoader = new ComicsLoader(bookFile);
        comicsLoader.setOnLoadListener(new ComicsLoadCallback(this));
        adapter = new ComicsAdapter(comicsLoader);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }


    /**
     * 设置监听器
     */
    private void setupListeners() {
        zoomLayout.setOnRangeTapListener(new ComicsRangeTapListener(this));
        recyclerView.addOnScrollListener(new ComicsScrollListener(this));
        Calendar calendar = Calendar.getInstance();
        // The clock text is set once, from the time now, padded to two digits: 9:05 becomes
        // "09:05".
        infoView.setTime(String.format(Locale.CHINA, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
    }

    /**
     * 按键事件、锁屏
     */
    private void initHelpers(){
        lockTimer = new com.jd.app.reader.menu.panel.ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        keyHelper = new com.jd.read.comics.helper.KeyEventHelper(new KeyEventCallback(this));
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        keyHelper.register(this);
        pageTurner = new PageTurnHelper(this);
    }
    /**
     * 处理屏幕亮度
     */
    private void restoreBrightness() {
        // In night mode without the night-light option, brightness is only capped: a system value
        // of 200 leads to setScreenBrightness(65), which is about 0.255, while 50 is left as is.
        // Otherwise the saved level is used, and its default of -1 clears any override.
        boolean enableNightMode = SpUtils.getBoolean(this, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        if (menuManager.isNightMode() && !enableNightMode) {
            if (getSystemBrightness() > 65) {
                setScreenBrightness(65);
            }
        } else {
            setScreenBrightness(SpUtils.getInt(this, SpKey.READER_SCREEN_LIGHT, -1));
        }
    }

    /**
     * 菜单
     */
    private void initMenu() {
        // Runs before setContentView, so the manager exists when the views are bound;
        // getMenuManager creates one itself only if this has not run.
        menuManager = new com.jd.app.reader.menu.manager.MenuManager(this);
        menuManager.attach(this);
        restoreBrightness();
    }

    @Override
    public void finish() {
        super.finish();
        // This exit animation is the mirror of the one set on entry in onCreate.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public int getSystemBrightness() {
        // 150 is returned when the system brightness setting cannot be found.
        int nowBrightnessValue = 150;
        try {
            nowBrightnessValue = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return nowBrightnessValue;
    }

    public com.jd.app.reader.menu.panel.ScreenTimeout getLockTimer() {
        // Created here as well, so the timer can be fetched even before initHelpers has run.
        if (lockTimer == null) {
            lockTimer = new com.jd.app.reader.menu.panel.ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        }
        return lockTimer;
    }

    public PageTurnHelper getPageTurner() {
        return pageTurner;
    }

    public com.jd.app.reader.menu.manager.MenuManager getMenuManager() {
        if(menuManager == null){
            menuManager = new com.jd.app.reader.menu.manager.MenuManager(this);
        }
        return menuManager;
    }

    public boolean isMenuShowing() {
        // The menu counts as shown while a fragment tagged with the menu class name is attached;
        // showMenuFragment uses that same tag.
        return getSupportFragmentManager().findFragmentByTag(ComicsMenuMainFragment.class.getName()) != null;
    }

    public boolean isFullScreen() {
        return getMenuManager().isFullScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The runnable holds this activity and is posted on the RecyclerView with a 250 ms delay
        // instead of running inside the configuration callback.
        recyclerView.postDelayed(new ConfigurationChangedRunnable(this), 250);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMenu();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_comics);

        infoView = findViewById(R.id.v_comics_info);
        recyclerView = findViewById(R.id.recyclerview);
        zoomLayout = findViewById(R.id.fl_comics_root);
        menuViewLayout = findViewById(R.id.menu_view_layout);
        // The extras are read only after the views are bound, and loadComics runs last because it
        // needs recyclerView and the listeners set above.
        readIntentExtras();

        initHelpers();
        setupListeners();

        // On API 23 and above the storage permission is checked at runtime. If it is granted, the
        // book loads. If a rationale should be shown after an earlier denial, the user gets a
        // toast and the screen is left. Otherwise the permission is requested with code 10010.
        // Older versions load at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                loadComics();
            }else{
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    showToast("请到软件设置，打开存储权限");
                    onBackPressed();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10010);
                }
            }
        }else{
            loadComics();
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is released and the page is saved only if loading got as far as creating the
        // loader; the page is read from the list before super.onDestroy.
        keyHelper.unregister(this);
        if (comicsLoader != null) {
            comicsLoader.release();
            int pageIndex = getCurrentPage();
            progressSaver.saveProgress(bookId,pageIndex);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example of the volume-key throttle: after a turn at 1000 ms, a press at 1300 ms is used
        // up without scrolling, and one at 1450 ms scrolls. With volume paging off, false lets the
        // system change the volume.
        long now = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns true only when closeTopFragment popped entries; otherwise it falls
            // through to the default handling.
            if (handleBackPress()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (pageTurner.isVolumeKeyEnabled()) {
                if (now - lastKeyTime >= 400) {
                    zoomLayout.scrollPrevious();
                    lastKeyTime = now;
                }
                return true;
            } else {
                return false;
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (pageTurner.isVolumeKeyEnabled()) {
                if (now - lastKeyTime >= 400) {
                    zoomLayout.scrollNext();
                    lastKeyTime = now;
                }
                return true;
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10010 matches the request made in onCreate. An empty result, as when the request is
        // cancelled, counts as a denial and the screen is left.
        if(requestCode == 10010){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                loadComics();
            }else{
                onBackPressed();
            }
        }
    }

    //显示漫画设置
    public void showMenuFragment() {
        // The menu is toggled and its top margin fixed before the fragment is added to
        // menu_view_layout under its class name, the tag that isMenuShowing and closeTopFragment
        // look up.
        toggleMenuView(true);
        updateMenuMargin();
        showFragmentInContainer(ComicsMenuMainFragment.class, ComicsMenuMainFragment.class.getName(),
                R.id.menu_view_layout, true, null, -1, -1);
    }

    public void updateMenuMargin() {
        ViewGroup.MarginLayoutParams layouParams = (ViewGroup.MarginLayoutParams) menuViewLayout.getLayoutParams();
        // In full screen the menu starts at the top edge; otherwise its top margin equals the
        // status bar height, so it sits below that bar.
        if (isFullScreen()) {
            layouParams.setMargins(0, 0, 0, 0);
        } else {
            layouParams.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        menuViewLayout.setLayoutParams(layouParams);
    }

    public void toggleOrientation() {
        // Any requested orientation other than landscape, unspecified included, switches to
        // landscape; landscape switches to portrait.
        setLandscape(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void showToast(String msg){
        // A null or empty message shows no toast.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        toast.safe.compat.util.ToastHelper.show(Toast.makeText(this,msg,Toast.LENGTH_SHORT));

    }

    //设置屏幕方向
    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
        // The preference is stored before it is applied, and loadComics reads it back on the next
        // launch.
        SpUtils.putBoolean(this, SpKey.COMICS_SETTING_SCREEN_ORIENTATION,this.isLandscape);
        setRequestedOrientation(this.isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 退出 Activity 页面
     */
    public boolean exitPage() {
        finish();
        // false makes back-key callers treat the key as not used up.
        return false;
    }


    /**
     * 获取当前页
     */
    public int getCurrentPage() {
        // A first fully visible position above 0 is used as it is.
        int result = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstIndex > 0) {
                result = firstIndex;
            } else {
                // When no item above 0 is fully visible, the first visible item is used instead;
                // if its bottom edge lies above half the list height, the next page counts.
                // Example: height 2000, page 3 ends at 800, so the result is page 4, capped at the
                // last page. A -1 position finds no view and gives 0.
                int firstVisableIndex = linearLayoutManager.findFirstVisibleItemPosition();
                View childAt = linearLayoutManager.findViewByPosition(firstVisableIndex);
                if (childAt != null) {
                    if (childAt.getBottom() < (recyclerView.getMeasuredHeight()) / 2) {
                        firstVisableIndex += 1;
                        if (firstVisableIndex > getPageCount() - 1) {
                            firstVisableIndex = getPageCount() - 1;
                        }
                    }
                    result = firstVisableIndex;
                } else {
                    result = 0;
                }
            }
            // When the last page is fully visible, it wins, so reaching the end always reports the
            // last page.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == getPageCount() - 1) {
                result = getPageCount() - 1;
            }
        } else if (layoutManager != null) {
            // For any other layout manager, the first child's adapter position gets the same
            // half-height rule and the same cap.
            View childAt = layoutManager.getChildAt(0);
            if (childAt != null) {
                int index = recyclerView.getChildAdapterPosition(childAt);
                if (childAt.getBottom() < (recyclerView.getMeasuredHeight()) / 2) {
                    index++;
                }
                if (index > getPageCount() - 1) {
                    index = getPageCount() - 1;
                }
                result = index;
            }
        }
        return result;
    }

    /**
     * 获取总页数
     */
    public int getPageCount() {
        // Needs comicsLoader, which exists only after a successful loadComics.
        return comicsLoader.getPageCount();
    }

    public void setPagingMode(boolean paging) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setOrientation(paging ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
            if (paging) {
                if (pagerSnapHelper == null) {
                    pagerSnapHelper = new PagerSnapHelper();
                }
                pagerSnapHelper.attachToRecyclerView(recyclerView);
            } else {
                if (pagerSnapHelper != null) {
                    pagerSnapHelper.attachToRecyclerView(null);
                }
            }
        }
        adapter.setPagingMode(paging);
        adapter.notifyDataSetChanged();
    }

    public void toggleMenuView(boolean show) {
        getMenuManager().toggleMenuView(this, show);
    }

    /**
     * 移动到页
     */
    public void scrollToPage(int index) {
        // The index is clamped to the range 0 to count-1; with an empty adapter it ends at -1.
        if (index < 0) {
            index = 0;
        }
        if (index >= recyclerView.getAdapter().getItemCount()) {
            index = recyclerView.getAdapter().getItemCount() - 1;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
        }
    }

    public void setScreenBrightness(float brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float value;
        // -1 means follow the system brightness; if no override is set, nothing changes.
        if (brightness == -1.0F) {
            if (params.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                return;
            }

            value = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values from 0 to 255 are scaled to the window's 0–1 range: 65 gives about 0.255, and
            // 5 gives about 0.02, which is raised to the 0.05 floor so the screen never goes fully
            // dark.
            value = brightness / 255.0F;
            if (value <= 0.05F) {
                value = 0.05F;
            }
        }

        params.screenBrightness = value;
        window.setAttributes(params);
    }

    /**
     * 参数 tags 为弹出时保留的回退点, 注意：参数为可变参数
     * <p>参考: {@link Fragment} 的 tag
     */
    public final boolean popFragments(Class<? extends Fragment>... tags) {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count <= 0) {
            return false;
        }

        // Names of back-stack entries whose name matches none of the given class names are
        // collected; with no classes given, every entry is collected.
        List<String> poped = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            if (tags != null && tags.length > 0) {
                boolean matched = false;
                for (Class tag : tags) {
                    if (tag.getName().equals(backStackEntry.getName())) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    poped.add(backStackEntry.getName());
                }
            } else {
                poped.add(backStackEntry.getName());
            }
        }
        // Nothing to pop gives false, so back handling does not treat the key as used up.
        if (poped.size()==0){
            return false;
        }
        for (String erase : poped) {
            try {
                // Popping by name with POP_BACK_STACK_INCLUSIVE removes that entry and every entry
                // above it; a failed pop is logged, and the remaining names are still tried.
                getSupportFragmentManager().popBackStackImmediate(erase, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }


}
