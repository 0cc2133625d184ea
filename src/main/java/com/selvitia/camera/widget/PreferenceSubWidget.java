/*
 * Preference row built from its own layout, with title and description text. XML attributes choose
 * whether a switch, the description and an arrow are shown. A tap toggles the switch when it is
 * visible and then calls the listener given to setCustomOnClickListener. mIndex is only stored and
 * returned.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvitia.camera.R;

public class PreferenceSubWidget extends LinearLayout implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvDesc;
    private Switch mSwitch;
    private ImageView mIvMoreArrow;
    private int mIndex;
    private OnClickListener mClickListener;

    public PreferenceSubWidget(@NonNull Context context) {
        this(context, null);
    }

    public PreferenceSubWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_preference_sub, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreferenceSubWidget);
        // Each part is hidden unless its attribute is true; the title and desc attributes may be
        // absent, and then they come back null.
        boolean showSwitch = typedArray.getBoolean(R.styleable.PreferenceSubWidget_showSwitch, false);
        boolean showDesc = typedArray.getBoolean(R.styleable.PreferenceSubWidget_showDesc, false);
        boolean showArrow = typedArray.getBoolean(R.styleable.PreferenceSubWidget_showArrow, false);
        String title = typedArray.getString(R.styleable.PreferenceSubWidget_title);
        String desc = typedArray.getString(R.styleable.PreferenceSubWidget_desc);
        // All values are read before recycle, since the array may not be used after it.
        typedArray.recycle();

        mTvTitle = findViewById(R.id.tv_title);
        mTvDesc = findViewById(R.id.tv_desc);
        mSwitch = findViewById(R.id.s_switch);
        mIvMoreArrow = findViewById(R.id.iv_more_arrow);
        mTvDesc.setVisibility(showDesc ? View.VISIBLE : View.GONE);
        mSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        mIvMoreArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        setDesc(desc);
        setTitle(title);
        // The row listens to itself; outside listeners go through setCustomOnClickListener so the
        // switch toggle still runs.
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        // Null shows as empty text.
        mTvTitle.setText(title == null ? "" : title);
    }

    public void setDesc(String desc) {
        mTvDesc.setText(desc == null ? "" : desc);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isChecked() {
        // A hidden switch counts as unchecked, whatever state setChecked left it in.
        if (mSwitch.getVisibility() == VISIBLE) {
            return mSwitch.isChecked();
        }
        return false;
    }

    public void setChecked(boolean checked) {
        // This works on a hidden switch too, though isChecked still returns false then.
        mSwitch.setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        if (mSwitch.getVisibility() == VISIBLE) {
            // The switch flips before the custom listener runs, so the listener sees the new state
            // through isChecked.
            mSwitch.setChecked(!mSwitch.isChecked());
        }
        if (mClickListener != null) {
            // The listener gets this row as v, not the switch.
            mClickListener.onClick(v);
        }
    }

    public void setCustomOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }
}
