package com.weltetia.app.reader.router.page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.router.android.core.launcher.RouterManager;

/**
 * Makes the fragment routed under a tag, with the bundle as its arguments.
 */
public final class FragmentLauncher {

    private FragmentLauncher() {
    }

    public static Fragment getFragment(FragmentTag tag) {
        return getFragment(tag, null);
    }

    public static Fragment getFragment(FragmentTag tag, Bundle args) {
        return (Fragment) RouterManager.getInstance().build(tag.getPath()).with(args).navigate();
    }
}
