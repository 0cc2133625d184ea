package com.selvitia.camera.widget.discretescrollview.transform;

import android.view.View;

/**
 * Transforms a scroll view item rendered on screen.
 */
public interface DiscreteScrollItemTransformer {

  /**
   * Implement this method to specify transformations on a view.
   *
   * @param view     item view to transform
   * @param position current position of the item view relative to the scroll view center.
   */
  public void transformItem(View view, float position);
}
