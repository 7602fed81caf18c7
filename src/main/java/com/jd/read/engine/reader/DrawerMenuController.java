package com.jd.read.engine.reader;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.jd.app.reader.menu.sidebar.SidebarMenu;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.menu.EpubBookMarkFragment;
import com.jd.read.engine.menu.EpubBookNoteFragment;
import com.jd.read.engine.menu.EpubCatalogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's side drawer: catalogue, bookmarks and notes tabs, and the edit mode of the lists.
 */
public class DrawerMenuController extends SidebarMenu {

    private List<Fragment> fragments;
    private List<String> titles;
    private View.OnClickListener editCancel;

    public DrawerMenuController(EngineReaderActivity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        initViews();
    }

    private void ensureTabs() {
        if (fragments != null) {
            return;
        }
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        fragments.add(new EpubCatalogFragment());
        titles.add("目录");
        fragments.add(new EpubBookMarkFragment());
        titles.add("书签");
        fragments.add(new EpubBookNoteFragment());
        titles.add("笔记");
    }

    @Override
    protected List<Fragment> getFragments() {
        ensureTabs();
        return fragments;
    }

    @Override
    protected List<String> getTitles() {
        ensureTabs();
        return titles;
    }

    /** Follows the day / night skin when the drawer opens. */
    public void refreshLayout() {
        applyNightMode();
    }

    /** The tabs read their lists again (catalogue, bookmarks, notes); the pager keeps them. */
    public void refreshData() {
        List<Fragment> tabs = getFragments();
        ((EpubCatalogFragment) tabs.get(0)).showCatalog(true);
        ((EpubBookMarkFragment) tabs.get(1)).loadBookMarks();
        ((EpubBookNoteFragment) tabs.get(2)).loadNotes(false);
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /** Back to the catalogue tab, out of edit mode. */
    public void reset() {
        setEditMode(false);
        viewPager.setCurrentItem(0, false);
    }

    /** The current chapter changed (or the catalogue did): the tabs show it again. */
    public void updateSelection(boolean changed) {
        refreshData();
    }

    @Override
    public void setEditModeCancel(View.OnClickListener listener) {
        editCancel = listener;
        super.setEditModeCancel(listener);
    }

    public void setText(String text) {
        setSelectedText(text);
    }

    /** Back leaves the edit mode first; returns false when there is nothing to leave. */
    public boolean handleBack() {
        if (editCancel != null) {
            editCancel.onClick(cancelView);
            return true;
        }
        return false;
    }
}
