/*
 * ImageView that tells a PhotoViewAttacher to recompute its state each time the drawable or image
 * resource is replaced, so zoom and pan follow the new image.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AttacherImageView  extends ImageView {
    private PhotoViewAttacher mAttacher;
    public AttacherImageView(Context context) {
        super(context);
    }

    public AttacherImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null detaches it; until an attacher is set, both overrides only set the image.
     */
    public void setAttacher(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Update attached PhotoViewAttacher
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        // Update attached PhotoViewAttacher
        if (null != mAttacher) {
            mAttacher.update();
        }
    }
}
