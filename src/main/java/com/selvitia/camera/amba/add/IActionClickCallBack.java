package com.selvitia.camera.amba.add;

public interface IActionClickCallBack {
    /**
     * @param source 0 view 1 adapter item
     * @param viewId item view id
     * @param objs 其他参数
     */
    public void onActionClick(int source, int viewId, Object... objs);
}
