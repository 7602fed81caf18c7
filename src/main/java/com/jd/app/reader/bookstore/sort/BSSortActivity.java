/*
 * Hosts the category fragment under a top bar whose left button closes the activity. The intent
 * extras, or an empty Bundle when there are none, are handed to the fragment with hideSearchBar
 * forced to true.
 */
package com.jd.app.reader.bookstore.sort;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.router.page.FragmentTag;
import com.weltetia.app.reader.router.page.RouteCallbackMarker;
import com.weltetia.app.reader.router.page.FragmentLauncher;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;

/**
 * 分类页
 */
public class BSSortActivity extends BaseActivity implements RouteCallbackMarker, CommonTopBarView.TopBarViewListener{

    private CommonTopBarView topBarView;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bookstore_activity_sort);
        topBarView = (CommonTopBarView) findViewById(R.id.mTopBarView);
        topBarView.setTitle(getString(R.string.bookstore_sort));
        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // The fragment reads this flag when it sets up its header, hiding the search bar and using
        // a white status bar.
        arguments.putBoolean("hideSearchBar", true);
        // Adds the fragment only on first creation; after recreation the FragmentManager restores
        // it, and adding it again would stack a second copy.
        if (bundle == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = FragmentLauncher.getFragment(FragmentTag.JD_SORT_FRAGMENT, arguments);
            fragmentTransaction.add(R.id.mRootLayout, fragment, "booksort");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
