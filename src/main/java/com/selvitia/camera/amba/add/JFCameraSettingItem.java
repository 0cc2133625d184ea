/*
 * Describes one camera setting: its title, command, display type and option items. Each item pairs
 * a shown value with the command string sent for it. The current choice is kept twice, as
 * paramValue (an option's command) and paramValueIndex (its position). getDefaultValue derives the
 * index from the command, while setCmdAndValue and setShutterDefaultValue derive the command from
 * the index. setListValue and setListCommand fill or update the options from plain string lists.
 */
package com.selvitia.camera.amba.add;

import android.text.TextUtils;

import com.selvitia.camera.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class JFCameraSettingItem implements Serializable {

    private static final long serialVersionUID = -52412471211235L;

    public static String RESOLUTION = "Resolution";
    public static String LOOP_RECORDING = "Loop Recording";

    public static String VIDEO_PHOTO_RESOLUTION = "Video_photo Resolution";
    
    public static String IMAGE_SIZE = "Image Size";
    public static String PHOTO_QUALITY = "Photo Quality";
    public static String AUDIO = "Audio";

    public static String VIDEO_QUALITY = "Video Quality";
    public static String COLOR_PROFILE = "Color Profile";
    public static String DISTORTION_CORRECTION = "Distortion Correction";
    public static String GYRO_STABILIZER = "Gyro Stabilizer";
    public static String ISO = "ISO";
    public static String SHUTTER_SPEED = "Shutter Speed";
    public static String VOLUME = "Volume";
    
    public int isQuickSettings;
    
    public String cmd;

    /**
     * Holds an option's command, not its shown value; getDefaultValue maps it to the value.
     */
    public String paramValue;
    public int paramValueIndex;

    public int index;

    public String title;
    public int type;
    public boolean toggle;

    public List<Items> list;

    public static String ROTATE = "Rotate";

    public static String TIME_PHOTO_ISO = "Time photo ISO";

    public static String PHOTO_ISO = "Photo ISO";

    public static String BURST_ISO = "Burst ISO";

    public static String TIME_PHOTO_SHUTTER = "Time photo shutter";

    public static String TIME_STAMP = "Time Stamp";
    public static String RAW = "RAW";

    
    public static class Items implements Serializable {
        private static final long serialVersionUID = -412471211235L;
        
        public String value;
        public String command;
        
        public boolean isDefault;
        
        
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
        
        public String getCommand() {
            return command;
        }
        public void setCommand(String command) {
            this.command = command;
        }
        public boolean isDefault() {
            return isDefault;
        }
        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }

    public interface Type {
        int CATEGORY = -1;
        int LIST = 0;
        int TOGGLE = 1;
        int SEEKBAR = 2;
        int TEXT = 3;
        int WIFISETTING = 4;
        int FORMATSDCARD = 5;
        int RESET = 6;
    }
    
    public void setListValue(List<String> list) {
        if ( list == null ) {
            return;
        }
        
        // On first fill each value gets its position as its command, so ["720P", "1080P"] becomes
        // items with commands "0" and "1".
        if ( JFCameraSettingItem.this.list == null ) {
            JFCameraSettingItem.this.list = new ArrayList<>();
            int index = 0;
            for ( String str: list ) {
                Items items = new Items();
                items.value = str;
                items.command = ""+index; 
                JFCameraSettingItem.this.list.add(items);
                
                index++;
            }
        }
        else {
            // Later calls only update existing items: strings beyond the current size are ignored,
            // and items beyond the new list keep their old value and command.
            for(int i=0; i<JFCameraSettingItem.this.list.size();i++) {
                if ( i < list.size() ) {
                    String value = list.get(i);
                    JFCameraSettingItem.this.list.get(i).value = value;
                     // This also resets each command to its position, replacing any command set
                     // earlier by setListCommand.
                     JFCameraSettingItem.this.list.get(i).command = ""+i;
                }
            }
        }
    }


    public String getDefaultValue(){
        int index=0;
        // Matches by command and stores the match's position in paramValueIndex as a side effect.
        // With commands "0", "1", "2" and paramValue "1", it returns the second item's value and
        // sets the index to 1. With no match it returns "" and leaves paramValueIndex unchanged.
        for (JFCameraSettingItem.Items  item : list){
            if (TextUtils.equals(paramValue,item.command)){
                paramValueIndex = index;
                return item.value;
            }
            index++;
        }
        return "";
    }

    public int getDefaultId(){
        // Called only for its side effect; when nothing matches, the previous paramValueIndex is
        // returned.
        getDefaultValue();
        return paramValueIndex;
    }

    public void setShutterDefaultValue(){
        if (!ListUtils.isEmpty(list)){
            // Selects the first option; does nothing when ListUtils reports the list empty.
            paramValue = list.get(0).command;
            paramValueIndex=0;
        }
    }


    public void setCmdAndValue(int index){
        if (!ListUtils.isEmpty(list)){
            paramValueIndex = index;
            // index must lie in 0..size-1, or list.get throws IndexOutOfBoundsException.
            paramValue = list.get(index).command;
        }
    }

    public void setListCommand(List<String> list) {
        if ( list == null ) {
            return;
        }
        
        if ( JFCameraSettingItem.this.list == null ) {
            // First fill sets only commands, so each value stays null until setListValue runs.
            JFCameraSettingItem.this.list = new ArrayList<>();
            
            for ( String str: list ) {
                Items items = new Items();
                items.command = str; 
                JFCameraSettingItem.this.list.add(items);
            }
        }
        else {
            
            // overwrite commands in place and drop items beyond the new list's size
            ListIterator<Items> itemsListIterator=JFCameraSettingItem.this.list.listIterator();
            int index = 0;
            // Overwrites commands by position and removes the surplus: items [a, b, c] with ["x",
            // "y"] get commands x and y, and c is removed. A longer new list adds no items.
            while (itemsListIterator.hasNext()){
                Items items = itemsListIterator.next();
                if (index<list.size())
                    items.command=list.get(index);
                else
                    itemsListIterator.remove();
                index++;
            }
        }
    }
}
