/*
 * Hosts the bookstore page: the layout is set and the fragment that FragmentLauncher returns for
 * the bookstore tag is added to the root layout under the tag "bookstore". The tag lookup comes
 * first so that, after recreation restores the fragment, a second copy is not added.
 */
package com.jd.app.reader.bookstore;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weltetia.app.reader.router.page.FragmentLauncher;
import com.weltetia.app.reader.router.page.FragmentTag;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;

public class BookStoreActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面内容
        setContentView(R.layout.bookstore_activity_main);

        // 添加书城页面
        if (getSupportFragmentManager().findFragmentByTag("bookstore") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = FragmentLauncher.getFragment(FragmentTag.JD_BOOTSTORE_FRAGMENT);
            transaction.add(R.id.mRootLayout, fragment, "bookstore");
            // Allows the commit even after state has been saved, at the cost that this add may not
            // survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
