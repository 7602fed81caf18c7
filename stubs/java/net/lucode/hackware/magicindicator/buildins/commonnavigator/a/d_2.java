// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the obfuscated name the code uses for IPagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public interface d_2 extends IPagerTitleView {
}
