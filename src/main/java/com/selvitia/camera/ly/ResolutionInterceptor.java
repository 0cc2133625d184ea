package com.selvitia.camera.ly;

import com.selvitia.camera.core.CameraInfoModel;
import com.selvitia.camera.core.params.ParamInterceptor;
import com.selvitia.camera.core.params.ParamSubItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fits the video resolution labels to the camera's TV mode. The labels name NTSC frame rates
 * (30/60/120/240); a camera in PAL mode records the same options at 25/50/100/200, so for PAL
 * the rate at the end of each label ("1080P30", "1080P 60fps") is rewritten in place. The
 * options keep their positions, which are the values sent to the camera.
 */
public class ResolutionInterceptor extends ParamInterceptor {
    /**
     * Matches the digits at the end of a label, with an optional "fps" after them. "1080P30" gives
     * 30; "1080P 60fps" gives 60 and " fps".
     */
    private static final Pattern RATE = Pattern.compile("(\\d+)(\\s*fps)?$", Pattern.CASE_INSENSITIVE);
    private final CameraInfoModel mCameraInfoModel;

    public ResolutionInterceptor(CameraInfoModel cameraInfoModel) {
        super(cameraInfoModel.getCameraModel(), cameraInfoModel.getFirVersion());
        mCameraInfoModel = cameraInfoModel;
    }

    /**
     * Stops the walk at once in NTSC mode, where the labels already fit.
     */
    @Override
    public boolean onParams(ParamSubItem paramSubItem) {
        if (mCameraInfoModel.getTvMode() != CameraInfoModel.TV_MODE_PAL) return true;
        // 2 and 3 mark the video and timelapse-video resolution items.
        int quick = paramSubItem.getQuickSettingsId();
        List<String> labels = paramSubItem.getParams();
        // Other items, and items without labels, are left unchanged. Returning false lets the walk
        // go on.
        if ((quick != 2 && quick != 3) || labels == null) return false;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            if (label == null) continue;
            // The label is trimmed first, because trailing spaces would keep the end anchor from
            // matching.
            Matcher matcher = RATE.matcher(label.trim());
            if (!matcher.find()) continue;
            String pal = toPal(matcher.group(1));
            if (pal != null) {
                // The label is rebuilt from its trimmed text, so "1080P 60fps" becomes "1080P
                // 50fps". The list is edited in place. A second pass changes nothing, since toPal
                // knows no 25, 50, 100 or 200.
                labels.set(i, label.trim().substring(0, matcher.start(1)) + pal + (matcher.group(2) == null ? "" : matcher.group(2)));
            }
        }
        return false;
    }

    private static String toPal(String rate) {
        switch (rate) {
            case "30":
                return "25";
            case "60":
                return "50";
            case "120":
                return "100";
            case "240":
                return "200";
        }
        // Any other rate, such as 24 or 48, leaves the label as it is.
        return null;
    }
}
