/*
 * Puts a DiscreteScrollView with six 80x60 items into a 400-pixel-wide activity and checks where
 * the current item rests by measuring its middle. Each scroll end is recorded, so the test can
 * check that a jump reports nothing and a smooth scroll reports its target once. It then turns
 * scrolling off through DSVOrientation and checks that a smooth scroll neither moves the picker
 * nor reports an end.
 */
package com.selvitia.camera.widget.discretescrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The mode picker of the new control screen: it rests with the current mode in its middle, a jump
 * to a mode starts no mode change, a scroll that comes to rest reports the mode there once, and
 * no scroll runs while the camera is busy.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscreteScrollViewTest {

    /**
     * Positions passed to onScrollEnd, in the order they arrive.
     */
    private final List<Integer> mEnds = new ArrayList<>();

    /**
     * setCanScroll holds state across tests, so it is switched back on after each one.
     */
    @After
    public void canScrollAgain() {
        DSVOrientation.setCanScroll(true);
    }

    /**
     * Finds the item's middle x in the picker's coordinates; the item must be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static int middleOf(DiscreteScrollView picker, int position) {
        View item = picker.findViewHolderForAdapterPosition(position).itemView;
        return (item.getLeft() + item.getRight()) / 2;
    }

    @Test
    public void restsWithTheCurrentItemInTheMiddle() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiscreteScrollView picker = new DiscreteScrollView(activity);
        picker.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(80, 60));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("mode " + position);
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        picker.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder holder, int position) {
                mEnds.add(position);
            }

            @Override
            public void onScroll(float position, int currentIndex, int newIndex,
                                 @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
            }
        });
        // With the picker 400 wide, its middle is 200, so a centred 80-wide item spans 160 to 240.
        activity.setContentView(picker, new FrameLayout.LayoutParams(400, 60));
        picker.scrollToPosition(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(200, middleOf(picker, 2));
        // The jump to position 2 reports no scroll end.
        assertTrue(mEnds.isEmpty());

        picker.smoothScrollToPosition(4);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(200, middleOf(picker, 4));
        // The smooth scroll to 4 reports its end once.
        assertEquals("[4]", mEnds.toString());

        DSVOrientation.setCanScroll(false);
        picker.smoothScrollToPosition(1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // With scrolling off, position 4 stays in the middle and no new end is reported.
        assertEquals(200, middleOf(picker, 4));
        assertEquals("[4]", mEnds.toString());
    }
}
