/*
 * Hosts the personal center screen. It tints the status bar, inflates a layout and places a new
 * PersonalCenterFragment into that layout's container, so the fragment supplies the screen's
 * content.
 */
package com.weltetia.app.reader.psersonalcenter;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.weltetia.app.reader.psersonalcenter.fragment.PersonalCenterFragment;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.statusbar.StatusBarUtils;

public class PersonalCenterActivity extends BaseActivity {

    /**
     * Hook from BaseActivity: paints the status bar with the border_line colour resource.
     */
    @Override
    protected void applyStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.border_line));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_layout);
        // This runs after setContentView, so the container id already exists in the view
        // hierarchy. Commit schedules the replace rather than running it at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final PersonalCenterFragment fragment = new PersonalCenterFragment();
        ft.replace(R.id.activity_personal_center_fragment_content, fragment);
        ft.commit();
    }
}
