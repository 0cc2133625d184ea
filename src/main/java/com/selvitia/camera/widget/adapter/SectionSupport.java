package com.selvitia.camera.widget.adapter;

/**
 * Tells a SectionAdapter how its section headers look and which title each item falls under.
 */
public interface SectionSupport<T> {
    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();

    /**
     * Adjacent items with equal titles share one header; null counts as a title as well.
     */
    String getTitle(T t);
}
