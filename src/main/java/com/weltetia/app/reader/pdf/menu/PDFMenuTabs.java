/*
 * Builds the reader's sidebar with two tabs, catalog (目录) and bookmarks (书签), on top of
 * SidebarMenu. The base class asks for getFragments and getTitles, and both call ensureTabs.
 * ensureTabs fills the lists once, reusing any tab fragment the support FragmentManager already
 * holds under the pager's tag for that position instead of creating a second instance.
 * resetToCatalog reloads both tabs and returns to the catalog page.
 */
package com.weltetia.app.reader.pdf.menu;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jd.app.reader.menu.sidebar.SidebarMenu;
import com.weltetia.app.reader.pdf.ui.PDFActivity;

import java.util.ArrayList;
import java.util.List;

public class PDFMenuTabs extends SidebarMenu
{
    /**
     * Java runs these initializers only after the superclass constructor returns, so ensureTabs
     * also checks for null lists in case it is called before then.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> fragments;

    PDFCatalogFragment catalogFragment;
    PDFBookMarkFragment bookMarkFragment;

    public PDFMenuTabs(PDFActivity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        initViews();
    }

    private void ensureTabs() {
        // Already built: both lists hold exactly the two tabs.
        if (fragments != null && titles != null && fragments.size() == 2 && titles.size() == 2) {
            return;
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (titles == null) {
            titles = new ArrayList<>();
        }

        FragmentManager fm = activity.getSupportFragmentManager();

        // Looks for the fragment the manager kept for pager item 0, for example after state
        // restore, so the attached instance is reused.
        Fragment catalogExisting = fm.findFragmentByTag(getSwitcherTag(viewPager, 0L));
        if (catalogExisting instanceof PDFCatalogFragment) {
            catalogFragment = (PDFCatalogFragment) catalogExisting;
        }
        // Creates a new fragment only when neither a kept nor a cached fragment exists.
        if (catalogFragment == null) {
            catalogFragment = new PDFCatalogFragment();
        }
        fragments.add(catalogFragment);
        titles.add("目录");

        Fragment bookmarkExisting = fm.findFragmentByTag(getSwitcherTag(viewPager, 1L));
        if (bookmarkExisting instanceof PDFBookMarkFragment) {
            bookMarkFragment = (PDFBookMarkFragment) bookmarkExisting;
        }
        if (bookMarkFragment == null) {
            bookMarkFragment = new PDFBookMarkFragment();
        }
        fragments.add(bookMarkFragment);
        titles.add("书签");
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

    public void resetToCatalog() {
        // Both fields stay null until ensureTabs has run, so the reloads are skipped before the
        // tabs are built. setCurrentItem with false switches to the catalog without a smooth
        // scroll.
        if (catalogFragment != null) {
            catalogFragment.reloadOutline();
        }
        if (bookMarkFragment != null) {
            bookMarkFragment.reloadBookmarks();
        }
        viewPager.setCurrentItem(0, false);
    }
}
