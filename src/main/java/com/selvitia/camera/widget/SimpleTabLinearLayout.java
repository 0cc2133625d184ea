package com.selvitia.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A row whose children are tabs: a click selects that child only and reports it, unless the row is
 * disabled or the child is already selected.
 */
public class SimpleTabLinearLayout extends LinearLayout implements View.OnClickListener {

    public interface TabSelectListener {
        void onTabSelect(View view);
    }

    private TabSelectListener mTabSelectListener;

    public SimpleTabLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child, whether from XML or code, becomes a tab, and any click listener it had is
        // replaced.
        child.setOnClickListener(this);
    }

    public void setTabSelectListener(TabSelectListener listener) {
        mTabSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicking the selected tab does nothing, so the listener hears only changes; code can
        // still select while disabled.
        if (!isEnabled() || v.isSelected()) return;
        selectTab(v, true);
    }

    public void setSelectTabForIndex(int index) {
        View tab = getChildAt(index);
        if (tab != null) {
            // This always notifies, even for the tab already selected; an index out of range
            // selects nothing.
            selectTab(tab, true);
        }
    }

    /**
     * An id that is not one of the tabs selects nothing.
     */
    public void setSelectTab(int id, boolean notify) {
        View tab = findViewById(id);
        if (tab != null) {
            selectTab(tab, notify);
        }
    }

    public void setTabVisibility(int id, boolean visible) {
        View tab = findViewById(id);
        if (tab != null) {
            // A hidden tab keeps its selected state.
            tab.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void selectTab(View tab, boolean notify) {
        for (int i = 0; i < getChildCount(); i++) {
            // Afterwards exactly the given child is selected and all others are not.
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
        if (notify && mTabSelectListener != null) {
            mTabSelectListener.onTabSelect(tab);
        }
    }
}
