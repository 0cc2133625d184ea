package com.selvitia.camera.widget.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that comes to rest with one item, the current one, in its middle. Listeners
 * hear when the current item changes and when a scroll starts and ends; a jump by
 * scrollToPosition changes the current item without a scroll. Scrolling follows
 * DSVOrientation.setCanScroll.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentIndex, int newIndex,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentIndex, int newIndex,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<OnItemChangedListener> mItemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> mScrollStateChangeListeners = new ArrayList<>();
    private final LinearLayoutManager mLayoutManager;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    /**
     * Default time for a smooth scroll across one item.
     */
    private int mItemTransitionTimeMillis = 150;
    /**
     * Stays NO_POSITION until the first layout or jump.
     */
    private int mCurrentPosition = NO_POSITION;
    private int mScrollState = SCROLL_STATE_IDLE;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Checked on every scroll, so a change applies to the next gesture.
                return DSVOrientation.canScroll() && super.canScrollHorizontally();
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                // Smooth scroll requests are ignored while scrolling is off; scrollToPosition
                // still jumps.
                if (!DSVOrientation.canScroll()) return;
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        View child = getChildAt(0);
                        // Time scales with items crossed, e.g. 150 ms, dx 600 and width 299 give
                        // 300 ms; with no child it stays under 150 ms.
                        int time = mItemTransitionTimeMillis * dx / (child == null ? dx + 1 : child.getWidth() + 1);
                        // A move of a few pixels still takes a moment; no move takes none.
                        return dx == 0 ? 0 : Math.max(1, time);
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        setLayoutManager(mLayoutManager);
        // With the padding of onLayout, the space between the paddings is one item wide, so an
        // item brought fully into it sits in the middle.
        setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                onScrollStateChange(newState);
            }
        });
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        mItemChangedListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        mScrollStateChangeListeners.add(listener);
    }

    /**
     * Time a smooth scroll takes to move by one item.
     */
    public void setItemTransitionTimeMillis(int millis) {
        mItemTransitionTimeMillis = millis;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // A jump reports the new item at once, with no start or end event.
        setCurrentPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child == null) return;
        // Half the width left over, e.g. a 300-pixel item in a 1080-pixel view gives 390 per side;
        // a wider item gives 0.
        int side = Math.max(0, (getWidth() - child.getWidth()) / 2);
        // Padding changes only when it differs, so this second layout does not repeat endlessly.
        if (side != getPaddingLeft()) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
            // Lays the current item out again at once, now in the middle (a layout asked for
            // from here would be dropped); the first item is current at first.
            scrollToPosition(mCurrentPosition == NO_POSITION ? 0 : mCurrentPosition);
            super.onLayout(changed, l, t, r, b);
        }
    }

    @SuppressWarnings("unchecked")
    private void onScrollStateChange(int newState) {
        int oldState = mScrollState;
        mScrollState = newState;
        if (newState == SCROLL_STATE_IDLE) {
            View view = mSnapHelper.findSnapView(mLayoutManager);
            if (view == null) return;
            // The snap helper moves on to the middle first; the scroll ends when it is there.
            int[] distance = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, view);
            if (distance != null && distance[0] != 0) return;
            ViewHolder holder = getChildViewHolder(view);
            // The snapped item becomes current before listeners hear the end.
            setCurrentPosition(holder.getAdapterPosition());
            for (ScrollStateChangeListener listener : mScrollStateChangeListeners) {
                listener.onScrollEnd(holder, mCurrentPosition);
            }
        } else if (oldState == SCROLL_STATE_IDLE) {
            ViewHolder holder = findViewHolderForAdapterPosition(mCurrentPosition);
            // If the current item is off screen, no start is reported.
            if (holder == null) return;
            for (ScrollStateChangeListener listener : mScrollStateChangeListeners) {
                listener.onScrollStart(holder, mCurrentPosition);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setCurrentPosition(int position) {
        // Listeners hear only real changes.
        if (position == mCurrentPosition) return;
        mCurrentPosition = position;
        // Null when the item is not laid out, e.g. right after a jump.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener listener : mItemChangedListeners) {
            listener.onCurrentItemChanged(holder, position);
        }
    }
}
