package com.selvitia.camera.allwinner;

import android.text.TextUtils;

import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.Console;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the listing from an Allwinner camera into the app's own media models, and formats sizes on
 * the way.
 */
public class AllwinnerFileHelper {
    public static List<MediaModel> getDatasForAFileModels(List<AFileModel> aFileModels){
        List<MediaModel> l=new ArrayList<MediaModel>();
        MediaModel media=null;
        for(AFileModel a:aFileModels){
            media = new MediaModel();

            media.setPath(a.getResourceUrl());
            media.setName(a.getName());
            // The size is in bytes and ends up as megabytes with two decimals. For example,
            // 5,242,880 bytes gives "5.0M".
            media.setSize(parseSizeForLong(a.getSize()));
            media.setAmba(true);
            media.setFpath(a.getResourceUrl(),true,true);
            media.setThumbUrl(a.getThumbUrl());
            media.setTime(a.getTime());
            l.add(media);
            Console.log("resource:"+a.getResourceUrl()+"| time:"+a.getTime());
        }
        return l;
    }


    public static List<MediaModel> parseFileData(byte[] bytes) {
        try {
            // Any failure, including a failed decode or a null byte array, returns null rather
            // than an empty list.
            return getDatasForAFileModels(parseFileData(new String(bytes,"UTF-8").trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Entries are split on ";" and each holds path ":" name. Only entries whose path starts with
     * "/" are kept. A parse error keeps whatever was already collected.
     */
    public static List<AFileModel> parseFileData(String source) {
        List<AFileModel> list = new ArrayList<>();
        try {
            String[] r = source.split(";");
            if (r != null && r.length > 0) {
                for (String l : r) {
                    if (!TextUtils.isEmpty(l)) {
                        String[] content = l.split(":");
                        if (content != null && content.length >= 2) {
                            String resourceUrl = content[0];
                            if (resourceUrl.startsWith("/")) {
                                // The constructor takes the name first and then the path, which is
                                // the reverse of the order in the text.
                                AFileModel model = new AFileModel(content[1], content[0]);
                                list.add(model);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // The list is reversed, so the last entry in the text comes first in the result.
        Collections.reverse(list);
        return list;
    }

    public static String parseSizeForLong(long size){
       //读取之后，统一以字节的格式
        double s=size;
         s=s/1024/1024;//转成以m为单位的数字
        return (Math.round((float)s*100)/100f)+"M";
    }
}
