// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the obfuscated name the code uses for ViewPagerHelper.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class c_2 {

    /** ViewPagerHelper.bind. */
    public static void a(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
