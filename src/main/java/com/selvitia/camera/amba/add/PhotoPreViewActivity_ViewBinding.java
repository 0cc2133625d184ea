/*
 * Links PhotoPreViewActivity's two view fields to the views with matching ids, searching the
 * window's decor view unless another root is given. unbind clears both fields and the stored
 * target; a second call throws because the target is already null.
 */
package com.selvitia.camera.amba.add;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvitia.camera.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreViewActivity_ViewBinding implements Unbinder {
    private PhotoPreViewActivity target;

    public PhotoPreViewActivity_ViewBinding(PhotoPreViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhotoPreViewActivity_ViewBinding(PhotoPreViewActivity target, View source) {
        this.target = target;

        // Fails if the view is missing or has the wrong type, and names the quoted field in the
        // message.
        target.mPreviewPhoto = Utils.findRequiredViewAsType(source, R.id.preview_photo, "field 'mPreviewPhoto'", PhotoView.class);
        target.mPreviewLoading = Utils.findRequiredViewAsType(source, R.id.preview_loading, "field 'mPreviewLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PhotoPreViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreviewPhoto = null;
        target.mPreviewLoading = null;
    }
}
