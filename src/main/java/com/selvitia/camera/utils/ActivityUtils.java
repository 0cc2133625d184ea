/*
 * Adds a fragment to a container view through a fragment transaction, and does nothing when the
 * manager or the fragment is null.
 */
package com.selvitia.camera.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {
    public static void addFragmentToActivity(FragmentManager fragmentManager,
                                             Fragment fragment, int frameId) {
        if (fragmentManager == null) {
            return;
        }

        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit() schedules the add to run later on the main thread rather than running it
        // immediately.
        transaction.commit();
    }
}
