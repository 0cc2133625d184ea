/*
 * Describes one media file served from HOST, built from its path on the device. setResourceUrl
 * derives the full URL, the file name, an image, video or none type from the extension, and a
 * thumbnail URL. For videos the thumbnail is a .bmp in the video thumb folder; for anything else
 * it is the file itself. getTime turns the part of the name before the first underscore into
 * dashed date text.
 */
package com.selvitia.camera.allwinner;

import android.text.TextUtils;

import com.selvitia.camera.core.SJCamera;

import java.io.File;

public class AFileModel {

    public static final String HOST = "http://" + SJCamera.ALLWINNERHOST;
    /**
     * Both lists are matched with indexOf, so a suffix counts when it occurs anywhere in the
     * slash-joined text, such as "jpg" at index 0.
     */
    public static final String PHOTO = "jpg/JPG/jpeg/JPEG/png/PNG";
    public static final String VIDEO = "mp4/MP4";
    private static final String VIDEO_THUMB = HOST + "/mnt/extsd/video/.thumb/%s.bmp";

    public static final int TYPE_NONE = -1;

    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_VIDEO = 2;

    private long size;
    private String resourceUrl;
    private String thumbUrl;
    private String name;

    public String getName() {
        return name;
    }

    /**
     * A name with no underscore makes indexOf return -1 and substring throw. The catch then
     * formats the built-in default prefix instead, which is also what happens for an empty name.
     */
    public String getTime() {
        String timePre = "20170717";
        try {
            String name = getName();
            if (!TextUtils.isEmpty(name))
                timePre = name.substring(0, name.indexOf("_"));

            return formatDateStr(timePre);
        } catch (Exception e) {

        }
        return formatDateStr(timePre);
    }

    /**
     * Only lengths 6, 7 and 8 get dashes: yyyyMMdd becomes yyyy-MM-dd, and a seven-character
     * yyyyMdd becomes yyyy-M-dd. Other lengths come back unchanged.
     */
    private static String formatDateStr(String timePre) {
        try {
            StringBuilder strBuilder = new StringBuilder(timePre);
            int len = strBuilder.length();

            if (len == 8) {
                //格式为yyyyMMdd,转为yyyy-MM-dd
                strBuilder.insert(4, "-").insert(7, "-");
            } else if (len == 7 || len == 6) {
                //长度为6或7时，在前4位（年份）后及其后一位后插入分隔符
                strBuilder.insert(4, "-").insert(6, "-");
            }

            return strBuilder.toString();

        } catch (Exception e) {

        }
        return timePre;
    }

    private int resourceType;
    public long getSize() {
        return size;
    }

    /**
     * Text that does not parse as a long leaves the previous size in place, which is zero for a
     * new object.
     */
    public void setSize(String size) {
        try {
            this.size = Long.valueOf(size);
        } catch (Exception e) {

        }
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * The type must be set before the thumbnail branch reads it. For a path ending "/a.mp4" the
     * thumbnail becomes "a.bmp" in the thumb folder.
     */
    public void setResourceUrl(String dir) {
        this.resourceUrl = HOST + dir;
        setResourceType(getResourceType(dir));
        File file = new File(dir);
        name = file.getName();
        if (getResourceType() == TYPE_VIDEO) {
            //如果是视频需要获取视频封面图

            setThumbUrl(String.format(VIDEO_THUMB, getFileNameNoSuff(dir)));
        } else {
            setThumbUrl(this.resourceUrl);
        }

    }

    /**
     * Takes the text between the last slash and the last dot; a path with no dot throws inside
     * substring and yields an empty string.
     */
    private static String getFileNameNoSuff(String file) {
        if (TextUtils.isEmpty(file))
            return "";
        try {
            return file
                    .substring(file.lastIndexOf("/") + 1, file.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * The explicit thumbnail and type are applied after setResourceUrl, so they replace the values
     * it derived from the path.
     */
    public AFileModel(String size, String resourceUrl, String thumbUrl, int resouceType) {
        setSize(size);
        setResourceUrl(resourceUrl);
        setThumbUrl(thumbUrl);
        setResourceType(resouceType);
    }

    public AFileModel(String size, String resourceUrl) {
        setSize(size);
        setResourceUrl(resourceUrl);
    }


    private static int getResourceType(String url) {
        if (TextUtils.isEmpty(url))
            return TYPE_NONE;
        String suff = getSuff(url);
        if (PHOTO.indexOf(suff) >= 0)
            return TYPE_IMAGE;
        else if (VIDEO.indexOf(suff) >= 0)
            return TYPE_VIDEO;
        return TYPE_NONE;
    }

    /**
     * With no dot, lastIndexOf gives -1 and the whole text is returned as the suffix.
     */
    private static String getSuff(String name) {
        try {
            return name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {

        }
        return "";
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String toString() {
        return String.format("size:%s | resourceUrl:%s | thumbUrl:%s resourceType:%s", size, resourceUrl, thumbUrl, resourceType);
    }

}
