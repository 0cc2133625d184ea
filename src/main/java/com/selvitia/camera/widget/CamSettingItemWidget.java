/*
 * Settings row that inflates its own layout into itself and exposes the title, description,
 * switch, arrow and root views through getters. setShowStyle picks which optional parts are
 * visible, and the setters write straight into the child views. The row is clickable with a
 * logging listener until a caller sets its own with setOnClickListener.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvitia.camera.R;

public class CamSettingItemWidget extends RelativeLayout {

    public static final int SHOW_STYLE_NORMAL = 0;
    public static final int SHOW_STYLE_MORE = 1;
    public static final int SHOW_STYLE_SWITCH = 2;
    private RelativeLayout  rootView;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private Switch mSwSwitch;
    private View mMoreArrow;

    public CamSettingItemWidget(Context context) {
        this(context, null);
    }

    public CamSettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold every id looked up below; a missing one leaves its field null, and
        // the matching setter would then throw.
        View.inflate(context, R.layout.view_sjcamcore_settings_item, this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDesc = findViewById(R.id.tv_desc);
        mSwSwitch = findViewById(R.id.sw_switch);
        mMoreArrow = findViewById(R.id.iv_next_arrow);
        rootView = findViewById(R.id.rootview);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("==============tvtv");
            }
        });


    }


    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvDesc() {
        return mTvDesc;
    }

    public Switch getSwSwitch() {
        return mSwSwitch;
    }

    public View getMoreArrow() {
        return mMoreArrow;
    }


    public RelativeLayout getMyRootView() {
        return rootView;
    }

    public  void  setTitle(String title)
    {
        mTvTitle.setText(title);

    }

    public  void  setDesc(String desc){
        mTvDesc.setText(desc);
    }
    /**
     * Sets the switch state even while setShowStyle keeps the switch hidden.
     */
    public void  setChecked(boolean  isChecked){
        mSwSwitch.setChecked(isChecked);
    }


    public void setShowStyle(int style) {
        // Every optional part is hidden first, so SHOW_STYLE_NORMAL or any unknown value leaves
        // only the title shown.
        mTvDesc.setVisibility(View.GONE);
        mSwSwitch.setVisibility(View.GONE);
        mMoreArrow.setVisibility(View.GONE);

        switch (style) {
            case SHOW_STYLE_MORE:
                mTvDesc.setVisibility(View.VISIBLE);
                mMoreArrow.setVisibility(View.VISIBLE);
                break;
            case SHOW_STYLE_SWITCH:
                // The switch style shows no description, unlike SHOW_STYLE_MORE.
                mSwSwitch.setVisibility(View.VISIBLE);
                break;
        }
    }
}
