/*
 * Shows camera modes as a RecyclerView list of labelled icons. Each CameraModelCategory's numeric
 * mode picks a selector drawable and a label from the sj8_quick_image string array. The category's
 * selected flag sets the view's selected state, so the selectors show which mode is chosen.
 * Tapping an item scrolls the attached RecyclerView to it; the adapter only learns that
 * RecyclerView in onAttachedToRecyclerView.
 */
package com.selvitia.camera.amba.add;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.R;

import java.util.List;

public class CamModelPickerAdapter extends RecyclerView.Adapter<CamModelPickerAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.action_model);

            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // parentRecycler is set only in onAttachedToRecyclerView, so a click works once the
            // adapter is attached.
            parentRecycler.smoothScrollToPosition(getAdapterPosition());
        }
    }

    private List<CameraModelCategory> models;

    private Context mContext;

    private RecyclerView parentRecycler;

    public CamModelPickerAdapter(Context context, List<CameraModelCategory> models) {
        this.mContext = context;
        this.models = models;
    }

    public void setModels(List<CameraModelCategory> models) {
        // Replaces the list reference only; no notify call happens here, so the caller must notify
        // the adapter for the rows to redraw.
        this.models = models;
    }

    public List<CameraModelCategory> getModels() {
        return models;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.parentRecycler = recyclerView;
    }

    private IActionClickCallBack clickCallBack;

    public void setClickCallBack(IActionClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cam_model, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CameraModelCategory category = models.get(position);

        Drawable drawable = null;
        int model = category.getModel();
        // Modes map to label indexes in sj8_quick_image as follows: 1→0, 3→2, 8→3, 0→4, 4→5, 6→6,
        // 9→7 and 10→8. Any other mode sets no text, so a recycled TextView keeps the text it
        // already had.
        if (model == 1) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_normal_record_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[0]);
        } else if (model == 3) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_model_video_lapse_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[2]);
        } else if (model == 8) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_model_slow_rec_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[3]);
        } else if (model == 9) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_model_video_photo_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[7]);
        } else if (model == 10) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_car_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[8]);
        } else if (model == 0) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_model_capture_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[4]);
        } else if (model == 4) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_model_capture_timelapse_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[5]);
        } else if (model == 6) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.cam_model_capture_shoot_selector);
            holder.textView.setText(mContext.getResources().getStringArray(R.array.sj8_quick_image)[6]);
        }

        if (drawable != null) {
            // setCompoundDrawables draws a drawable within its own bounds, so bounds are set
            // first, here to the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        }

        // Also runs with a null drawable, which clears a top icon that a recycled view may still
        // show.
        holder.textView.setCompoundDrawables(null, drawable, null, null);

        // The selected state is what switches the selector drawables to their chosen look.
        holder.textView.setSelected(category.isSelected());

    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list, so models must not be null.
        return models.size();
    }

}
