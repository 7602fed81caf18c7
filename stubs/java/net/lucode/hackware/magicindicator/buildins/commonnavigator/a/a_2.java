// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the obfuscated name the code uses for CommonNavigatorAdapter (a() is getCount, a(Context, int) getTitleView, a(Context) getIndicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class a_2 {

    public abstract int a();

    public abstract d_2 a(Context context, int index);

    public abstract c_2 a(Context context);

    /** The same adapter under its real name, for CommonNavigator. */
    public CommonNavigatorAdapter toAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return a();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return a(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return a(context);
            }
        };
    }
}
