/*
 * Builds a bottom-styled dialog whose rows are inflated in onCreate from the icon table and the
 * sj8pro_models string array, pairing the i-th name with the i-th icon. The checked index lives in
 * mChecked, set by the constructor or setChecked, and is drawn by marking only the row at that
 * index as selected. The rows exist only after onCreate, so showChecked does nothing before then,
 * and onCreate draws the check once the rows are added.
 */
package com.selvitia.camera.amba.add;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvitia.camera.R;

/**
 * Mode picker of the SJ8 Pro control screen: one row per mode, in the order of
 * SJ8ProCameraControlActivity.onTabSelect (0 video ... 8 under water). A tap checks the row and
 * closes the dialog; the screen reads getChecked when it is dismissed.
 */
public class SJ8ProModelDialog extends Dialog implements View.OnClickListener {

    /**
     * The row order of the dialog: index i is both a row's position and the value getChecked
     * returns for it.
     */
    private static final int[] ICONS = {
            R.drawable.cam_normal_record_selector,
            R.drawable.cam_model_video_lapse_selector,
            R.drawable.cam_model_slow_rec_selector,
            R.drawable.cam_model_capture_selector,
            R.drawable.cam_model_capture_timelapse_selector,
            R.drawable.cam_model_capture_shoot_selector,
            R.drawable.cam_model_video_photo_selector,
            R.drawable.cam_car_selector,
            R.drawable.cam_model_under_water_selector,
    };

    private int mChecked;
    private ViewGroup mList;

    /**
     * @param checked the row checked at first
     */
    public SJ8ProModelDialog(Context context, int checked) {
        super(context, R.style.BottoDialogStyle);
        mChecked = checked;
    }

    /**
     * There is no bounds check, so an index outside 0..8 throws ArrayIndexOutOfBoundsException.
     */
    public static int getIcoResId(int index) {
        return ICONS[index];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sj8pro_model);
        mList = findViewById(R.id.ll_models);
        // The array must hold at least ICONS.length names, or names[i] throws.
        String[] names = getContext().getResources().getStringArray(R.array.sj8pro_models);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < ICONS.length; i++) {
            TextView row = (TextView) inflater.inflate(R.layout.item_sj8pro_model, mList, false);
            row.setText(names[i]);
            row.setCompoundDrawablesWithIntrinsicBounds(ICONS[i], 0, 0, 0);
            row.setOnClickListener(this);
            mList.addView(row);
        }
        showChecked();
    }

    public int getChecked() {
        return mChecked;
    }

    /**
     * Before onCreate only mChecked changes. An index with no row, such as -1, leaves every row
     * unselected.
     */
    public void setChecked(int index) {
        mChecked = index;
        showChecked();
    }

    private void showChecked() {
        if (mList == null) return;
        for (int i = 0; i < mList.getChildCount(); i++) {
            mList.getChildAt(i).setSelected(i == mChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // indexOfChild gives the row's position, which equals its index in ICONS because the rows
        // were added in that order. The check is stored before dismiss, so code run on dismissal
        // reads the new value from getChecked.
        setChecked(mList.indexOfChild(v));
        dismiss();
    }
}
