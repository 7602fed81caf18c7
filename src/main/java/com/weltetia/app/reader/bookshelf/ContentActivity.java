/*
 * Hosts one fragment, chosen from fragmentClasses by fragmentIndex (here BookShelfFragment), in
 * R.id.container. onCreate sets up the router before inflating content_main and adding the
 * fragment, so routes are registered before the fragment is created. Back presses reach the
 * default handling only when the hosted fragment is not a BaseFragment or has its custom title
 * disabled.
 */
package com.weltetia.app.reader.bookshelf;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.android.arouter.routes.ARouter_Group_arouter;
import com.jd.android.arouter.routes.ARouter_Group_bookshelf;
import com.jd.android.arouter.routes.ARouter_Group_input;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderBookshelf;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderInput;
import com.jd.android.arouter.routes.ARouter_Providers_jdreaderRouterApi;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderBookshelf;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderInput;
import com.jd.android.arouter.routes.ARouter_Root_jdreaderRouterApi;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.statusbar.StatusBarUtils;

import java.util.HashSet;
import java.util.Set;

import app.router.android.core.launcher.RouterManager;

public class ContentActivity extends BaseActivity {
    /**
     * newInstance needs a public no-argument constructor; index 0 picks the only entry.
     */
    private Class<? extends Fragment> fragmentClasses[] = new Class[]{
            BookShelfFragment.class
    };
    private int fragmentIndex = 0;

    //初始化UI
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRouter();

        setContentView(R.layout.content_main);
        // A fragment that cannot be instantiated is only logged, which leaves the container empty.
        try {
            Fragment fragment = fragmentClasses[fragmentIndex].newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initRouter() {

        // Logging and debug mode are turned on before init, on every create of this activity.
        RouterManager.openLog();
        RouterManager.openDebug();
        //初始化路由表
        Set annotationSet = new HashSet<>();
        annotationSet.add(ARouter_Group_arouter.class);
        annotationSet.add(ARouter_Providers_jdreaderRouterApi.class);
        annotationSet.add(ARouter_Root_jdreaderRouterApi.class);
        annotationSet.add(ARouter_Group_bookshelf.class);
        annotationSet.add(ARouter_Providers_jdreaderBookshelf.class);
        annotationSet.add(ARouter_Root_jdreaderBookshelf.class);
        annotationSet.add(ARouter_Group_input.class);
        annotationSet.add(ARouter_Providers_jdreaderInput.class);
        annotationSet.add(ARouter_Root_jdreaderInput.class);
        RouterManager.init(BaseApplication.getJDApplication(), annotationSet);
    }

    //设置状态栏颜色
    @Override
    protected void applyStatusBarColor() {
        // API 23 and above use default_bg; older versions use colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.default_bg));
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    //按下返回键时的行为
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // When the hosted fragment is a BaseFragment with custom title enabled, this method does
        // nothing and the activity stays open.
        if (fragment instanceof BaseFragment) {
            if (!((BaseFragment) fragment).isCustomTitleEnabled()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
