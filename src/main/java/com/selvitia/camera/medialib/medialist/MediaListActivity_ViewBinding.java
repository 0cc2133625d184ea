/*
 * Binds the toolbar and view pager of MediaListActivity by looking up their ids in a source view,
 * the window's decor view by default. Both lookups are required and typed, so a missing or wrongly
 * typed view fails at bind time. unbind nulls both fields and the stored target.
 */
package com.selvitia.camera.medialib.medialist;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvitia.camera.R;
import com.selvitia.camera.widget.SimpleViewPager;

public class MediaListActivity_ViewBinding implements Unbinder {
    private MediaListActivity target;

    public MediaListActivity_ViewBinding(MediaListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MediaListActivity_ViewBinding(MediaListActivity target, View source) {
        this.target = target;

        // The string names the field for the error raised when the view is missing or has the
        // wrong type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager,
                "field 'mViewPager'", SimpleViewPager.class);
    }

    @Override
    public void unbind() {
        MediaListActivity target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mViewPager = null;
    }
}
