// Stand-in for AndroidX's FragmentManager: wraps the framework one that the activity holds.
package com.welsavex.base;

import android.app.Fragment;
import android.app.FragmentManager;

public final class FragmentManagerWrapper {

    public final FragmentManager manager;

    public FragmentManagerWrapper(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentByTag(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
