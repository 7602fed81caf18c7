/*
 * Picks one of two circle child fragments from the current user's account state and places it into
 * the inflated layout through the child fragment manager. If a child of the chosen class is
 * already attached, it is kept instead of being replaced. A sticky main-thread login-state event
 * can repeat that choice. Visibility hints set on this fragment are passed on to whichever child
 * is current.
 */
package com.jd.app.reader.tob.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.view.CircleNewFragment;
import com.jd.app.reader.tob.recommend.view.CircleOldFragment;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment {
    private View contentView;
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.tob_fragment_community, container, false);
        showCircleFragment();
        return contentView;
    }

    private void showCircleFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Non-experience users get CircleOldFragment and experience users get CircleNewFragment. A
        // fresh instance is built on every call, even when it is then dropped in favour of an
        // attached one.
        if (!UserManager.getInstance().isExperienceUser()) {
            currentFragment = CircleOldFragment.newInstance("", "");
        } else {
            currentFragment = CircleNewFragment.newInstance("", "");
        }

        //是否已经添加fragment,防止重复创建
        Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG");
        // The existing child under the shared tag is matched by simple class name. If the user
        // type has not changed, the attached child is kept and currentFragment is pointed at it,
        // so later visibility hints reach the instance actually shown.
        if (fragment != null && fragment.getClass().getSimpleName().equals(currentFragment.getClass().getSimpleName())){
            currentFragment = fragment;
            return;
        }
        // commitAllowingStateLoss lets the swap run from the event handler even after state has
        // been saved, at the cost that the transaction may not survive a state restore.
        fragmentManager.beginTransaction().replace(R.id.main_layout, currentFragment, "FRAGMENT_TAG").commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, the last LoginStateChangedEvent posted before
     * subscribing is also delivered. The child is only re-chosen for a team user who is not logged
     * in.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent loginStateChangedEvent) {
        if (UserManager.getInstance().isTeamUser() && !UserManager.getInstance().isLoggedIn()) {
            showCircleFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 将可见性同步给子Fragment
    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        super.setUserVisibleHint(userVisibleHint);
        // currentFragment stays null until onCreateView runs, so hints set before the view exists
        // are not forwarded.
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(userVisibleHint);
        }
    }

}
