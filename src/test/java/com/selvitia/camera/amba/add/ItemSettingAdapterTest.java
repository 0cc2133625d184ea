/*
 * Checks the click callback of ItemSettingAdapter. The test binds title-only rows into a real
 * RecyclerView, clicks a row's view, and records the source, view id and first extra the callback
 * passes. It binds a second, shorter list with another flag and clicks again, so the reported
 * values must come from the current binding and not the first.
 */
package com.selvitia.camera.amba.add;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A quick-setting popup row reports its position and the popup's side, also after the rows were
 * bound again (each bind gives the row's root the position as its id).
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSettingAdapterTest {

    /**
     * Arguments of the last callback as source, view id and first extra; null until a row is
     * clicked.
     */
    private Object[] mClick;

    /**
     * Beans with only a title set, enough for the text row layout to bind.
     */
    private List<CamItemBean> items(String... titles) {
        List<CamItemBean> list = new ArrayList<>();
        for (String title : titles) {
            CamItemBean item = new CamItemBean();
            item.setTitle(title);
            list.add(item);
        }
        return list;
    }

    /**
     * Measures and lays out the list at 400 by 800 first; without a layout pass
     * findViewHolderForAdapterPosition finds no holder for the row.
     */
    private void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void rowClickReportsPositionAndSide() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ItemSettingAdapter adapter = new ItemSettingAdapter(activity, R.layout.layout_item_text_setting);
        adapter.setClickCallBack(new IActionClickCallBack() {
            @Override
            public void onActionClick(int source, int viewId, Object... objs) {
                // Keeps only objs[0] of the extras, where the adapter passes the flag.
                mClick = new Object[]{source, viewId, objs[0]};
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setDatas(items("1080P", "2.7K", "4K"));
        // Flag 1 then comes back as the third value: clicking row 2 gives {1, 2, 1}, that is
        // source 1, view id 2 equal to the position, and flag 1.
        adapter.setFlag(1);
        list.setAdapter(adapter);
        click(list, 2);
        assertArrayEquals(new Object[]{1, 2, 1}, mClick);

        adapter.setDatas(items("12M", "8M"));
        adapter.setFlag(2);
        // The main looper is idled after the change so the rows are bound again before the next
        // click.
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        click(list, 1);
        // After rebinding, row 1 with flag 2 gives {1, 1, 2}.
        assertArrayEquals(new Object[]{1, 1, 2}, mClick);
        TextView text = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_text);
        // Row 1 shows "8M", so the holder was bound from the new list.
        assertEquals("8M", text.getText().toString());
    }
}
