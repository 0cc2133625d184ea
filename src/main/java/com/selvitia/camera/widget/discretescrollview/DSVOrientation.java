package com.selvitia.camera.widget.discretescrollview;

/**
 * Whether DiscreteScrollView may scroll; one switch for every picker, turned off while the
 * camera is busy.
 */
public final class DSVOrientation {

    /**
     * Static, so it holds for every instance and stays as last set until the process ends.
     */
    private static boolean sCanScroll = true;

    private DSVOrientation() {
    }

    public static void setCanScroll(boolean canScroll) {
        sCanScroll = canScroll;
    }

    public static boolean canScroll() {
        return sCanScroll;
    }
}
