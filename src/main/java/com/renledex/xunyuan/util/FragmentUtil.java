/*
 * Runs fragment transactions with commitNowAllowingStateLoss, so each change is applied before the
 * method returns and is not refused after the host saved its state. Calling hideFragments and then
 * showFragment on a fragment of the same manager leaves only that fragment visible.
 */
package com.renledex.xunyuan.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adds, hides and shows fragments, committing at once.
 */
public class FragmentUtil {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
    }

    public static void hideFragments(FragmentManager manager) {
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        // Hides every fragment the manager holds in one transaction; with none, an empty
        // transaction is committed.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    public static void showFragment(Fragment fragment) {
        // The fragment must already be added, since getParentFragmentManager throws when it has no
        // manager.
        fragment.getParentFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
    }
}
