/*
 * Turns a camera's text file listing into media entries. The string parser splits the listing into
 * AFileModel items. The byte-array entry point decodes the bytes as UTF-8, then maps each item to
 * a MediaModel flagged with setAmba(true). File sizes become megabyte labels along the way.
 */
package com.selvitia.camera.allwinner;

import android.text.TextUtils;

import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.Console;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllwinnerFileHelper {
    public static List<MediaModel> getDatasForAFileModels(List<AFileModel> aFileModels){
        List<MediaModel> medias=new ArrayList<MediaModel>();
        MediaModel media=null;
        for(AFileModel aFile:aFileModels){
            media = new MediaModel();

            media.setPath(aFile.getResourceUrl());
            media.setName(aFile.getName());
            media.setSize(parseSizeForLong(aFile.getSize()));
            media.setAmba(true);
            media.setFpath(aFile.getResourceUrl(),true,true);
            media.setThumbUrl(aFile.getThumbUrl());
            media.setTime(aFile.getTime());
            medias.add(media);
            Console.log("resource:"+aFile.getResourceUrl()+"| time:"+aFile.getTime());
        }
        return medias;
    }


    /**
     * Returns null, not an empty list, when decoding or mapping throws. A listing with no valid
     * entries still yields an empty list.
     */
    public static List<MediaModel> parseFileData(byte[] bytes) {
        try {
            return getDatasForAFileModels(parseFileData(new String(bytes,"UTF-8").trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AFileModel> parseFileData(String source) {
        List<AFileModel> list = new ArrayList<>();
        try {
            // Entries are separated by ";" and each is split on ":". Only the first two parts are
            // read, passed to AFileModel as part one and then part zero. Only entries whose part
            // zero starts with "/" are kept. For "/a/1.mp4:x;/a/2.mp4:y;bad:z" two models are
            // kept.
            String[] entries = source.split(";");
            if (entries != null && entries.length > 0) {
                for (String entry : entries) {
                    if (!TextUtils.isEmpty(entry)) {
                        String[] content = entry.split(":");
                        if (content != null && content.length >= 2) {
                            String resourceUrl = content[0];
                            if (resourceUrl.startsWith("/")) {
                                AFileModel model = new AFileModel(content[1], content[0]);
                                list.add(model);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reversed, so the last entry in the listing comes first. A null source or a failure
        // mid-parse still returns the entries found so far, reversed.
        Collections.reverse(list);
        return list;
    }

    /**
     * Divides the byte count by 1024 twice and rounds to two decimals, so 1572864 gives "1.5M". A
     * float prints without trailing zeros, so 0 gives "0.0M".
     */
    public static String parseSizeForLong(long size){
       //读取之后，统一以字节的格式
        double s=size;
         s=s/1024/1024;//转成以m为单位的数字
        return (Math.round((float)s*100)/100f)+"M";
    }
}
