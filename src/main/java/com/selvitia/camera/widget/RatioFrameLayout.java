package com.selvitia.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame for the live video. With relative 0 (portrait) its height follows its width at 16:9;
 * with any other value it measures as a plain FrameLayout and fills what its parent gives it.
 */
public class RatioFrameLayout extends FrameLayout {

    private int mRelative;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRelative(int relative) {
        mRelative = relative;
        // Remeasures at once, so a change of orientation resizes the frame.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRelative == 0) {
            // Integer math drops the fraction, e.g. a width of 1080 gives 9720 / 16 = 607 pixels.
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
