/*
 * Supplies, for each position, the fragment to create and its tag, plus how many positions there
 * are.
 */
package com.selvitia.camera.widget;

import androidx.fragment.app.Fragment;

public interface FragmentNavigatorAdapter {
    Fragment onCreateFragment(int position);

    String getTag(int position);

    int getCount();
}
