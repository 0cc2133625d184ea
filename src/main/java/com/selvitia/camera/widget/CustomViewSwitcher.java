/*
 * FrameLayout that shows one child at a time: it hides every child, then shows the one at the
 * requested index. After inflation the first child is shown.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CustomViewSwitcher extends FrameLayout {

    public  CustomViewSwitcher(Context context,AttributeSet attributeSet)
    {
        super(context,attributeSet);
    }

    public CustomViewSwitcher(Context context)
    {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        hideAllChildView();
        switchChildView(0);
    }

    public void switchChildView(int targetPage)
    {
        // With no children there is nothing to show or hide.
        if(getChildCount() == 0)
        {
            return;
        }
        hideAllChildView();

        // An index outside the children gives null, so every child stays hidden.
        View view = getChildAt(targetPage);
        if(null != view)
        {
            view.setVisibility(VISIBLE);
        }
    }

    private void hideAllChildView()
    {
        for(int i = 0;i < getChildCount();i++)
        {
            View view = getChildAt(i);
            if(null != view)
            {
                view.setVisibility(GONE);
            }
        }
    }



}
