// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a title made of any content view; its listener (b_2, as the code names it) is told of selection and scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;

public class CommonPagerTitleView extends FrameLayout implements d_2 {

    /** a(int, int) deselected, b(int, int) selected, a(.., float, boolean) leave, b(.., float, boolean) enter. */
    public interface b_2 {
        void a(int index, int totalCount);

        void b(int index, int totalCount);

        void a(int index, int totalCount, float leavePercent, boolean leftToRight);

        void b(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private b_2 listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(contentView, lp);
        }
    }

    public void setOnPagerTitleChangeListener(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.b(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.a(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) {
            listener.a(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) {
            listener.b(index, totalCount, enterPercent, leftToRight);
        }
    }
}
