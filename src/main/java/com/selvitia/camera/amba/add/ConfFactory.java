/*
 * Gathers shared constants: storage folder paths under SJCAM, intent extra keys, event codes and
 * media host URLs. getQiNiuMediaUrl turns a stored media path into a Uri. It uses the video host
 * for names ending in mp4 and the picture host otherwise, and passes full http URLs through
 * unchanged.
 */
package com.selvitia.camera.amba.add;

import android.net.Uri;

public class ConfFactory {

    public static final String CACHE_PATH_KEY="SHIT_";
    public static final String DOWNLOAD="SJCAM/download";
    public static final String QUANJING="panoram";

    public static final String UPLOAD_TMP="SJCAM/upload";
    public static final String UPLOAD_TMP_KEY="SJCAM/upload/key";

    public static final String INTENT_PATH="PATH";
    public static final String INTENT_ISPANORAM="ispanoram";

    public static final String URL_QINIU_V = "http://v.clipvault.example/";
    public static final String URL_QINIU_P = "http://p.clipvault.example/";

    public static final String URL_THUMBNAIL_SUFFIX = "?imageMogr2/thumbnail/300000@";
    
    public static final String URL_QINIU_MEDIA = "http://bucket.lensstore.example/";

    public static final String FOREIGN_URL = "http://m.lensworld.example";
    public static final String CHINA_URL = "https://www.clipvault.example/common";
    
    public static final int EVENT_SAVE_SUCCESS = 336;

    public static final String FUN = "fun";
    public static final String PARENT_PATH = "SJCAM";
    /**
     * The paths are relative; for example, PATH_MUSIC is "SJCAM/music" and PATH_FUN is
     * "SJCAM/fun".
     */
    public static final String PATH_MUSIC = PARENT_PATH+"/music";
    public static final String PATH_FUN = PARENT_PATH + "/" + FUN;
    public static final String PATH_QUANJING = PARENT_PATH + "/" + QUANJING;
    public static final String PATH_TMP = "SJCAM/TMP";
    public static final String PATH_DEV = PARENT_PATH + "/dev";
    public static final String PATH_DRIVER_ICO = PARENT_PATH + "/DICO";
    public final static int EVENT_REFRESH_USERINFO = 290;
    public final static int EVENT_UPLOAD_FINISH = 323;

    public static final String USER_ICO_PICTURE_FILE = "userico.tmp";
    public static final String USER_ICO_PICTURE_TMP_PATH = PATH_TMP;

    public final static int EVENT_UPDATE_CAMERA_SETTINGVIEW = 308;
    public final static int EVENT_UPDATE_CAMERA_SETTINGVIEW2 = 309;
    public final static int EVENT_RESETCAMERA = 310;
    
    /**
     * Builds the media URL; relative paths get the video or picture host prefix.
     */
    public static Uri getQiNiuMediaUrl(String url) {
        if ( url == null ) {
            return null;
        }
        String prefix = null;
        // Only the exact endings "mp4" and "MP4" count as video, so "clip.Mp4" gets the picture
        // host.
        if ( url.endsWith("mp4") || url.endsWith("MP4") ) {
            prefix = URL_QINIU_V;
        }
        else {
            prefix = URL_QINIU_P;
        }
        // Any URL starting with "http", https ones included, is parsed as is; a relative "a/b.mp4"
        // gets URL_QINIU_V prepended instead.
        if ( url.startsWith("http")||url.startsWith("https") ) {
            return Uri.parse(url);
        }
        else {
            return Uri.parse(prefix+url);
        }
    }
    
}
