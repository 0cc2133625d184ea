/*
 * Adapts a ScrollListener to the ScrollStateChangeListener interface by forwarding onScroll and
 * ignoring start and end events. Equality delegates to the wrapped listener, so a new adapter
 * around the same listener matches an existing one.
 */
package com.selvitia.camera.widget.discretescrollview.util;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.widget.discretescrollview.DiscreteScrollView;

public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {
  private DiscreteScrollView.ScrollListener<T> adaptee;

  public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void onScroll(float position, int currentIndex, int newIndex,
                       T currentHolder, T newCurrent) {
    adaptee.onScroll(position, currentIndex, newIndex, currentHolder, newCurrent);
  }

  @Override
  public void onScrollStart(T currentItemHolder, int adapterPosition) {
    // do nothing
  }

  @Override
  public void onScrollEnd(T currentItemHolder, int adapterPosition) {
    // do nothing
  }

  @Override
  public boolean equals(Object o) {
    // Adapters compare by their wrapped listeners; any other object falls back to Object's
    // identity check.
    if (o instanceof ScrollListenerAdapter) {
      return adaptee.equals(((ScrollListenerAdapter) o).adaptee);
    } else {
      return super.equals(o);
    }
  }
}
