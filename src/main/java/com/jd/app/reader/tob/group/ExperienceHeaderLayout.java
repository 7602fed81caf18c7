/*
 * Builds a header bar for experience users, with a back button on the left, a tab strip of
 * reading-period values in the middle and a group-switch button on the right. setNewData stores
 * the period groups and picks one. Picking a group copies its values into valueList, which the
 * navigator adapter reads for its tabs, and then selects the first value. Selecting a value,
 * either by a tab click or by a group change, saves its period with PeriodPrefs and passes the
 * period string to the switch listener. The right button switches groups through
 * selectDefaultPeriod, and selectedIndex remembers the current group between calls.
 */
package com.jd.app.reader.tob.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.app.reader.tob.R;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.period.PeriodPrefs;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.apache.commons.collections4.list.TreeList;

public class ExperienceHeaderLayout extends RelativeLayout implements View.OnClickListener {
    ImageView leftImage;
    MagicIndicator magicIndicator;
    ImageView rightImage;
    private CommonNavigatorAdapter pagerAdapter;
    private OnBackClickListener backClickListener;
    private OnCatagorySwitchListener catagorySwitchListener;
    private LinePagerIndicator linePagerIndicator;
    /**
     * TreeList keeps the groups in the order the caller gave them, so an index here is the same
     * index as in setNewData's list.
     */
    private List<PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean> periodList = new TreeList<>();
    private PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean selectedPeriodBean;
    private List<PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean.ValueBean> valueList = new TreeList<>();
    /**
     * Maps a group's type to the drawable for the right button; it is filled once, in the
     * constructors, from an array resource.
     */
    private HashMap<Integer, Integer> iconResourceMap = new HashMap<>();
    /**
     * -1 means no group has been chosen yet, so selectDefaultPeriod searches for the current
     * period only on its first run after new data is set.
     */
    private int selectedIndex = -1;

    public ExperienceHeaderLayout(Context context) {
        super(context);
        // The icon map is filled before the views are built, so it is ready before setNewData can
        // use it.
        loadIconResources();
        initViews();
    }

    public ExperienceHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadIconResources();
        initViews();
    }

    private void initNavigator() {

        // Every adapter call reads valueList as it is now, so after valueList changes only
        // notifyDataSetChanged is needed to rebuild the tabs, as resetIndicator does.
        pagerAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return valueList == null ? 0 : valueList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                try {
                    // If the lookup fails, the title stays blank but is still added, so the strip
                    // keeps one title per value.
                    colorTransitionPagerTitleView.setText(valueList.get(position).getName());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_272726));
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_FF93918C));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // position is captured per title, so each click selects the value at that title's
                // own index.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectTab(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A single tab shows no indicator line
                if (valueList == null || valueList.size() == 1) {
                    return null;
                }
                return createLinePagerIndicator(context);
            }
        };

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setEnablePivotScroll(true);
        navigator.setAdapter(pagerAdapter);

        magicIndicator.setNavigator(navigator);

    }

    /**
     * With three entries, types 1, 2 and 3 map to array indices 0, 1 and 2; an entry that is not a
     * resource is stored as -1.
     */
    private void loadIconResources() {
        // Icons are keyed by period type, starting at 1
        TypedArray arr = getResources().obtainTypedArray(R.array.expe_first_catagory_list);
        for (int i = 0; i < arr.length(); i++) {
            iconResourceMap.put(i + 1, arr.getResourceId(i, -1));
        }
        // The TypedArray is shared by the system and must be recycled once its ids have been
        // copied out.
        arr.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly, which is
        // why findViewById finds them below.
        inflater.inflate(R.layout.experience_header_layout, this);
        leftImage = findViewById(R.id.leftImage);
        magicIndicator = findViewById(R.id.magicIndicator);
        rightImage = findViewById(R.id.rightImage);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        // This must run after the inflate, because it hands the navigator to magicIndicator.
        initNavigator();
    }

    private void resetIndicator() {
        // Moves the indicator to the first tab, reports the first value to the listener, and then
        // rebuilds the titles from the new valueList.
        magicIndicator.onPageSelected(0);
        magicIndicator.onPageScrolled(0, 0, 0);
        selectValueIndex(0);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.leftImage) {
            if (backClickListener != null) {
                backClickListener.onBackClick();
            }
        } else if (id == R.id.rightImage) {
            // The right button switches group. updateIconBackground hides it when there is one
            // group or none chosen.
            selectDefaultPeriod();
        }
    }

    public void setIClickBackButton(OnBackClickListener iClickBackButton) {
        backClickListener = iClickBackButton;
    }

    public void setISwitchSecondCatagory(OnCatagorySwitchListener iSwitchSecondCatagory) {
        catagorySwitchListener = iSwitchSecondCatagory;
    }

    /**
     * list must not be null, since addAll rejects null. An empty list selects nothing and leaves
     * the previous tabs in place.
     */
    public void setNewData(List<PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean> list) {
        periodList.clear();
        periodList.addAll(list);
        // Resetting to -1 lets selectDefaultPeriod search for the user's current period again.
        selectedIndex = -1;
        selectDefaultPeriod();
    }

    private LinePagerIndicator createLinePagerIndicator(Context context) {
        if (context == null) {
            return null;
        }
        // A single indicator instance is reused each time the adapter is refreshed.
        if (linePagerIndicator == null) {
            linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setLineHeight(ScreenUtils.dipToPx(getContext(), 2));
            linePagerIndicator.setLineWidth(ScreenUtils.dipToPx(getContext(), 20));
            linePagerIndicator.setMode(2);
            linePagerIndicator.setColors(getContext().getResources().getColor(R.color.color_272726));
        }
        // A View can have only one parent, so the cached line is detached from its old navigator
        // before it is handed out again. Adding it while it is still attached would throw.
        if (linePagerIndicator.getParent() instanceof ViewGroup) {
            ((ViewGroup) linePagerIndicator.getParent()).removeView(linePagerIndicator);
        }
        return linePagerIndicator;
    }

    private void selectPeriod(final int index) {
        this.selectedIndex = index;
        // index must lie within periodList.
        selectedPeriodBean = periodList.get(selectedIndex);
        updateIconBackground(selectedPeriodBean);
        loadValues(selectedPeriodBean);
    }

    private void selectTab(int index) {
        // With one value there is nothing to switch to, so tab clicks are ignored.
        if (valueList != null && valueList.size() == 1) {
            return;
        }

        magicIndicator.onPageSelected(index);
        magicIndicator.onPageScrolled(index, 0, 0);
        selectValueIndex(index);
    }

    private void selectValueAt(int index) {
        // index must lie within valueList.
        onValueSelected(valueList.get(index));
    }

    private void loadValues(PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean impl) {
        // A group with no values keeps the previous tabs and reports no selection.
        if (impl == null || impl.getValue() == null || impl.getValue().isEmpty()) {
            return;
        }
        valueList.clear();
        valueList.addAll(impl.getValue());
        resetIndicator();
    }

    public void selectDefaultPeriod() {
        // A single group is selected only once; later calls return early.
        if (periodList.size() == 1) {
            if (selectedIndex == 0) {
                return;
            }
            selectPeriod(0);
        } else if (periodList.size() > 1) {
            boolean isCheckedDefault = false;
            int currentPeriod = UserManager.getInstance().getCurrentPeriod();
            // On first selection, prefer the group that contains the user's current period
            if (selectedIndex == -1) {
                for (int i = 0, count = periodList.size(); i < count; i++) {
                    PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean impl = periodList.get(i);
                    if (impl.getValue() == null || impl.getValue().size() == 0) {
                        continue;
                    }
                    for (int j = 0, vCount = impl.getValue().size(); j < vCount; j++) {
                        // Each period string must be numeric, or parseInt throws
                        // NumberFormatException. For example, with a current period of 5 and group
                        // 2 holding "4" and "5", group 2 is selected and both loops stop.
                        int p = Integer.parseInt(impl.getValue().get(j).getPeriod());
                        if (currentPeriod == p) {
                            selectPeriod(i);
                            isCheckedDefault = true;
                            break;
                        }
                    }
                    if (isCheckedDefault) {
                        break;
                    }
                }
            }
            // Otherwise toggle between the first two groups
            if (!isCheckedDefault) {
                // 0 goes to 1 and any other index goes to 0.
                if (selectedIndex != 0) {
                    // On the first run with no matching period, selectedIndex is still -1, so
                    // group 0 is chosen.
                    selectPeriod(0);
                } else if (selectedIndex == 0) {
                    selectPeriod(1);
                }
            }
        }
    }

    public void updateIconBackground(PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean catagory) {
        // A null group or a single group hides the button. A type that is missing from the map
        // leaves the previous background in place.
        if (catagory == null || periodList.size() == 1) {
            rightImage.setVisibility(GONE);
        } else {
            rightImage.setVisibility(VISIBLE);
            if (iconResourceMap.containsKey(catagory.getType())) {
                rightImage.setBackgroundResource(iconResourceMap.get(catagory.getType()));
            }
        }
    }

    public void selectValueIndex(int index) {
        selectValueAt(index);
    }

    public void onValueSelected(PersonalCenterUserDetailInfoEntity.TeamBean.ReadPeriodBean.ValueBean value) {
        if (value == null) {
            return;
        }
        // The period is saved as an int but passed to the listener as its original string.
        PeriodPrefs.savePeriod(Integer.parseInt(value.getPeriod()));
        if (catagorySwitchListener != null) {
            catagorySwitchListener.onCatagorySwitch(value.getPeriod());
        }
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnCatagorySwitchListener {
        void onCatagorySwitch(String period);
    }
}
