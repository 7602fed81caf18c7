/*
 * Adds one-time guide overlays and a swipeable recommendation pager to a host ViewGroup. Each
 * guide overlay is gated by a boolean preference. The preference defaults to true and is set to
 * false as soon as the overlay is added, so each guide appears at most once per stored key. The
 * recommendation pager is built from a JSON array carried in a Bundle and is shown only to team
 * users. It removes itself from the host when closed or when swiped to its trailing blank page,
 * and removeLastPager lets callers take it down from outside.
 */
package com.jd.app.reader.menu.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.weltetia.app.reader.tools.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuTipHelper {

    public static void showReaderGuideMenu(ViewGroup group) {
        showGuideOnce(group, SpKey.READER_GUIDE_MENU, R.layout.menu_guide_menu_layout);
    }

    public static void showReaderGuidePage(ViewGroup group) {
        showGuideOnce(group, SpKey.READER_GUIDE_PAGE, R.layout.menu_guide_page_layout);
    }

    /**
     * Acts only for team users, matching showRecommendation. It removes the last child only when
     * that child is a ViewPager, which is where showRecommendation appends its pager, so other
     * overlays in the group stay in place.
     */
    public static void removeLastPager(ViewGroup group) {
        if (!UserManager.getInstance().isTeamUser()) {
            return;
        }
        if (group == null) {
            return;
        }

        int count = group.getChildCount();
        if (count > 0) {
            View view = group.getChildAt(count - 1);
            if (view instanceof ViewPager) {
                group.removeView(view);
            }
        }
    }

    /**
     * A key that was never written reads as true, so its guide shows. The flag is written false
     * right after the view is added, before any tap, so the guide does not come back even if it is
     * never tapped.
     */
    private static void showGuideOnce(ViewGroup group, SpKey key, @LayoutRes int layoutId) {
        if (group == null) {
            return;
        }
        Context context = group.getContext();
        boolean showTip = SpUtils.getBoolean(context, key, true);
        if (showTip) {
            // Inflating with attachToRoot false applies the group's layout params while leaving
            // the actual add to the explicit addView below.
            View tipView = LayoutInflater.from(group.getContext()).inflate(layoutId, group, false);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap clears every child of the group, not just this guide.
                    group.removeAllViews();
                }
            });
            group.addView(tipView);
            SpUtils.putBoolean(context, key, false);
        }
    }

    public static void showRecommendation(final ViewGroup group, Bundle bundle) {
        if (!UserManager.getInstance().isTeamUser()) {
            return;
        }
        if (group == null) {
            return;
        }

        if (bundle == null) {
            return;
        }
        // The extra must hold a JSON array of objects, each with name, msg and sign string fields.
        // A missing or empty string ends the method here.
        String bookRecommendMsgTag = bundle.getString("bookRecommendMsgTag");
        if (StringUtils.isEmpty(bookRecommendMsgTag)) {
            return;
        }

        List<Map<String, String>> recommendations = new ArrayList<>();
        // A JSONException, for example a missing key in item 2, stops the loop but keeps items
        // already parsed, so entries 0 and 1 would still be shown. If nothing parsed, the
        // empty-list check below returns.
        try {
            JSONArray jsonArray = new JSONArray(bookRecommendMsgTag);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String msg = jsonObject.getString("msg");
                String sign = jsonObject.getString("sign");
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("msg", msg);
                map.put("sign", sign);
                recommendations.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CollectionUtil.isCollectionEmpty(recommendations)) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(group.getContext());

        final ViewPager viewPager = new ViewPager(group.getContext());
        viewPager.setBackgroundColor(0x00FFFFFF);

        // These three listeners are shared by every page. Left and right move one page relative to
        // the current item, and ViewPager clamps positions that fall outside its range.
        final View.OnClickListener onCloseClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.removeView(viewPager);
            }
        };
        final View.OnClickListener onLeftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        };
        final View.OnClickListener onRightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        };

        final int count = recommendations.size();
        // Holds one slot more than there are recommendations, for the blank closing page. With 3
        // recommendations, indexes 0 to 2 are cards and index 3 is the blank.
        final View[] views = new View[count + 1];
        for (int i = 0; i < count; i++) {
            View view = layoutInflater.inflate(R.layout.menu_recommendation_layout, null);

            view.findViewById(R.id.reader_recommendation_close).setOnClickListener(onCloseClick);
            view.findViewById(R.id.reader_recommendation_left).setOnClickListener(onLeftClick);
            view.findViewById(R.id.reader_recommendation_right).setOnClickListener(onRightClick);

            view.findViewById(R.id.reader_recommendation_night);

            TextView content = view.findViewById(R.id.reader_recommendation_content);
            TextView sign = view.findViewById(R.id.reader_recommend_sign_words);
            Map<String, String> map = recommendations.get(i);
            if (map != null) {
                sign.setText("——" + map.get("sign"));
                content.setText(map.get("msg"));
            }

            views[i] = view;
        }
        // 末尾的空白页，滑到时关闭推荐
        View view = new View(group.getContext());
        view.setBackgroundColor(0x00FFFFFF);
        views[count] = view;

        // The adapter hands out the prebuilt views and adds or removes them in the container as
        // ViewPager requests, so a page scrolled back into range reuses its view rather than
        // inflating again.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = views[position];
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(views[position]);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 recommendations views.length is 4, so selecting position 3, the blank
                // page, removes the pager.
                if (position == views.length - 1) {
                    group.removeView(viewPager);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager is appended last, which is what removeLastPager relies on to find it.
        group.addView(viewPager);
    }
}
