/*
 * Static helpers: posting and cancelling Runnables on the main thread through one shared Handler,
 * lenient string-to-int parsing, extracting text between two markers, formatting seconds as a
 * clock string and detecting media type by file extension. Parse and extract failures return
 * sentinel values such as -1 or "error" instead of throwing.
 */
package com.selvitia.camera.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SCUtils
{
    /**
     * All runnables posted through this class run on the main thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postToMainThread(Runnable runnable, int delay)
    {
        handler.postDelayed(runnable, delay);
    }

    public static void postToMainThread(Runnable runnable)
    {
        postToMainThread(runnable, 0);
    }

    public static void removeFromMainThread(Runnable runnable)
    {
        // Removes pending posts of this exact Runnable instance only, so pass the same object that
        // was posted.
        handler.removeCallbacks(runnable);
    }

    public static void removeAllFromMainThread()
    {
        // A null token clears every pending callback and message on the shared handler, including
        // those posted by other callers.
        handler.removeCallbacksAndMessages(null);
    }
    public static int str2Int(String text)
    {

        // Returns -1 for null or non-numeric text, so a failure looks the same as a parsed "-1".
        int number = -1;
        try {
            number = Integer.parseInt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return number;
    }

    public static String subStr(String src,String start,String end) {
        if(TextUtils.isEmpty(src)){return "";}
        String result=null;
        try {
            // An absent start returns "error", as a missing end does.
            if (src.indexOf(start) < 0) return "error";
            // Example: src "a=12;b" with start "a=" and end ";" gives "12". If end does not follow
            // start, indexOf returns -1, substring throws, and the method returns "error".
            int startIndex = src.indexOf(start)+start.length();
            result = src.substring(startIndex, src.indexOf(end,startIndex));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(result == null)
            return "error";
        else
            return result;
    }

    public static String formatTime(int time) {
        int hour = 0;
        int min = 0;
        int sec = 0;
        // Example: 3725 gives 01:02:05. Hours are not capped, so 360000 gives 100:00:00.
        if (time >= 3600) {
            hour = time / 3600;
            if(time % 3600!=0)
            {
                if (time % 3600 >= 60)
                {
                    min = time % 3600 / 60 ;
                    if(time % 3600 % 60 != 0)
                    {
                        sec = time % 3600 % 60 ;
                    }
                }
                else
                {
                    sec = time % 3600;
                }
            }

        } else {
            min = time / 60;
            if(time %60 != 0)
            {
                sec = time % 60 ;
            }

        }
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }


    public static int getMediaType(String path) {
        if (TextUtils.isEmpty(path))
            return -1;
        int type = -1;
        /**图片**/
        if (path.endsWith("JPG") || path.endsWith(".jpg")) {
            //image/*
            type = 0;
        }
        /**录像**/
        else if (path.endsWith(".MP4") || path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".MOV")) {
            //video/*
            type = 1;
        }

        return type;
    }

}
