/*
 * Draws a list of CamItemBean rows, setting the title colour and the check icon from each row's
 * checked flag. A tap on a row reports source 1, the row position and this adapter's flag to the
 * registered IActionClickCallBack. That lets the receiver tell which list and which row were
 * tapped.
 */
package com.selvitia.camera.amba.add;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selvitia.camera.R;
import com.selvitia.camera.amba.add.commonadapter.CommonAdapter;
import com.selvitia.camera.amba.add.commonadapter.ViewHolder;
import me.grantland.widget.AutofitTextView;

import java.util.List;

public class ItemSettingAdapter extends CommonAdapter<CamItemBean> implements View.OnClickListener {
    public ItemSettingAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    private IActionClickCallBack clickCallBack;

    public void setClickCallBack(IActionClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    private int mFlag;
    public ItemSettingAdapter(Context context, int layoutId, List<CamItemBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, CamItemBean item) {
        AutofitTextView tvText = holder.getView(R.id.tv_text);
        tvText.setText(item.getTitle());
        if (item.isChecked()) {
            tvText.setTextColor(ContextCompat.getColor(mContext, R.color.color_cam_selected));
        } else {
            tvText.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        }
        ImageView ivStatus = holder.getView(R.id.iv_checked);
        ivStatus.setImageResource(item.isChecked()?R.mipmap.ic_item_checked:R.mipmap.ic_item_unchekced);


        View rootView = holder.getView(R.id.rootview);
        // The root view's id is replaced with the row position, so onClick can read the position
        // back from v.getId().
        rootView.setId(holder.getItemPosition());
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps are ignored; mFlag is passed as the single extra argument.
        if (clickCallBack!=null)
            clickCallBack.onActionClick(1,v.getId(),mFlag);
    }
}
