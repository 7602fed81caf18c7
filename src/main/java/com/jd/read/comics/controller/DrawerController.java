package com.jd.read.comics.controller;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.jd.read.comics.R;
import com.jd.read.comics.menu.ComicsCatalogFragment;
import com.jd.read.comics.ui.JdBookComicsActivity;

/**
 * 目录抽屉：加载完成前锁住，打开时关闭菜单
 */
public class DrawerController {
    private final JdBookComicsActivity activity;
    private final DrawerLayout drawerLayout;

    public DrawerController(JdBookComicsActivity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        // A swipe from the edge opens the drawer without setDrawerOpen: it gets the chapters too.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_DRAGGING && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    prepare();
                }
            }
        });
    }

    /**
     * Interactive lets the user swipe the drawer open; otherwise it opens only from code.
     */
    public void setInteractive(boolean interactive) {
        drawerLayout.setDrawerLockMode(interactive ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
    }

    /**
     * Before opening: the menu panels close so the drawer shows over the page, and the drawer
     * lists the comic's chapters as they stand now.
     */
    public void prepare() {
        activity.clearBackStack();
        FragmentManager manager = activity.getSupportFragmentManager();
        ComicsCatalogFragment catalog = (ComicsCatalogFragment) manager.findFragmentByTag(ComicsCatalogFragment.class.getName());
        if (catalog == null) {
            manager.beginTransaction().add(R.id.comics_reader_drawer_left_layout, new ComicsCatalogFragment(),
                    ComicsCatalogFragment.class.getName()).commitNowAllowingStateLoss();
        } else {
            catalog.refresh();
        }
    }

    /**
     * Once open, the user may swipe or tap the drawer shut.
     */
    public void afterOpen() {
        setInteractive(true);
    }
}
