/*
 * Places the bookshelf content shadow view directly below the sign-in layout inside a
 * CoordinatorLayout, and redoes that layout whenever the sign-in layout changes. For children with
 * other ids it returns false, so CoordinatorLayout lays them out itself. When the sign-in layout
 * is taller than 50dp, the shadow gets zero size.
 */
package com.weltetia.app.reader.bookshelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class BookShelfContentTopShadowBehavior extends CoordinatorLayout.Behavior<View> {

    public BookShelfContentTopShadowBehavior() {
    }

    public BookShelfContentTopShadowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency.getId() == R.id.bookshelf_sign_in_layout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return onLayoutChild(parent, child, 1);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        if (child.getId() == R.id.bookshelf_content_top_shadow) {
            // The first dependency is taken unchecked, so the sign-in layout must be a sibling in
            // the same CoordinatorLayout.
            View dependency = parent.getDependencies(child).get(0);
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child
                    .getLayoutParams();

            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            // At density 3 this is 150px, so a 160px sign-in layout collapses the shadow to
            // 0,0,0,0.
            final int height = ScreenUtils.dpToPx(parent.getContext(), 50.0F);
            if (dependency.getHeight() > height) {
                child.layout(0, 0, 0, 0);
                return true;
            }
            int childLeft = lp.leftMargin;
            int childRight = childLeft + childWidth;
            // The right edge is clamped inside the parent's right margin. The top sits one pixel
            // below the dependency, so a bottom of 120 with no margin gives 121.
            if (childRight > parent.getMeasuredWidth() - lp.rightMargin) {
                childRight = parent.getMeasuredWidth() - lp.rightMargin;
            }
            int childTop = dependency.getBottom() + 1 + lp.topMargin;
            int childBottom = childTop + childHeight;
            child.layout(childLeft, childTop, childRight, childBottom);
            return true;
        } else {
            return false;
        }
    }

}
