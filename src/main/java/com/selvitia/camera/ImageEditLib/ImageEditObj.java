/*
 * Holds one entry of the lists built by ImageEditFactory. It is either a titled tool or effect
 * with an icon resource and a code, or a colour filter that carries only a code and a matrix. The
 * title, icon id and code are fixed once the entry is built, while the selection flag, preview
 * path and filter can change later through their setters.
 */
package com.selvitia.camera.ImageEditLib;

public class ImageEditObj {
    private String previewImagePath;//预览缩略文件路径
    private int previewImageId;//预览缩略文件id
    private String previewImageTitle;//预览标题
    private int effect;//特效标记

    private boolean isSelect;
    private float [] filter; //滤镜矩阵对象

    public ImageEditObj (String previewImageTitle, int previewImageId, int effect) {
        this.previewImageId = previewImageId;
        this.previewImageTitle = previewImageTitle;
        this.effect = effect;
    }

    /**
     * The matrix reference is stored as given, not copied.
     */
    public ImageEditObj (int effect, float[] filter) {
        this.effect = effect;
        setFilter(filter);
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setFilter(float[] filter) {
        this.filter = filter;
    }

    public float[] getFilter() {
        return filter;
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }

    public int getPreviewImageId() {
        return previewImageId;
    }

    public int getEffect() {
        return effect;
    }

    public String getPreviewImageTitle() {
        return previewImageTitle;
    }
}
