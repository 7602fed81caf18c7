/*
 * Gives the page-settings menu its two pages, the font panel first and the animation panel second.
 */
package com.jd.read.engine.menu;

import androidx.fragment.app.Fragment;

import com.jd.app.reader.menu.ui.MenuBasePageFragment;

import java.util.ArrayList;
import java.util.List;

public class EpubMenuPageFragment extends MenuBasePageFragment {

    @Override
    protected List<Fragment> createPageFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new EpubMenuFontFragment());
        list.add(new EpubMenuAnimFragment());
        return list;
    }
}
