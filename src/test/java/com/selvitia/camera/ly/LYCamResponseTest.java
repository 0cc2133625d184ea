/*
 * Unit tests of the LY camera's XML replies and pushes. LYCamResponse is built straight from text
 * and must give Cmd, Status, Value and the hyphen-split String, keep the whole text, use the first
 * of two elements, and survive text that is not XML. LYCamera.onReadData is fed pushes merged into
 * one read and split over two, and must report each one in order through its listener.
 * ResolutionInterceptor must rewrite video frame rates for PAL and leave NTSC and photo rows
 * alone.
 */
package com.selvitia.camera.ly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selvitia.camera.core.CameraInfoModel;
import com.selvitia.camera.core.callback.OnCameraListener;
import com.selvitia.camera.core.params.CameraParamModel.InternationalBean.SectionArrayBean.RowArrayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LYCamResponseTest {
    /**
     * XML declaration placed before every reply, as in the camera's text.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";

    @Test
    public void repliesGiveStateValueAndVersionFields() {
        LYCamResponse battery = new LYCamResponse(HEAD + "<Function>\n<Cmd>3019</Cmd>\n<Status>0</Status>\n<Value>3</Value>\n</Function>\n");
        assertEquals(3019, battery.getCmd());
        // Status 0 counts as success.
        assertTrue(battery.isSuccess());
        assertEquals("3", battery.getValue());
        // No String element, so getStrings is null.
        assertNull(battery.getStrings());

        LYCamResponse version = new LYCamResponse(HEAD + "<Function><Cmd>3012</Cmd><Status>0</Status><String>683-SJ8+_NLENS-V1.2</String></Function>");
        // The String element splits at each hyphen into three parts.
        assertArrayEquals(new String[]{"683", "SJ8+_NLENS", "V1.2"}, version.getStrings());

        // The all-settings reply keeps its whole text for the Cmd/Status map.
        String all = HEAD + "<Function><Cmd>2002</Cmd><Status>1</Status><Cmd>3009</Cmd><Status>1</Status></Function>";
        // getData returns the input unchanged, declaration included.
        assertEquals(all, new LYCamResponse(all).getData());
    }

    @Test
    public void pushesAndBrokenTextKeepWhatWasRead() {
        // Text of two elements: the first one counts (LYCamera hands it one push at a time).
        LYCamResponse two = new LYCamResponse(HEAD + "<Function><Cmd>2020</Cmd><Status>12</Status></Function>\n"
                + HEAD + "<Function><Cmd>3020</Cmd><Status>9</Status></Function>");
        // The second element's Cmd 3020 and Status 9 are ignored.
        assertEquals(2020, two.getCmd());
        assertEquals(12, two.getStatus());

        LYCamResponse html = new LYCamResponse("<html><body>404 Not Found");
        // Text that is not XML gives Cmd 0 and no success, with no exception.
        assertEquals(0, html.getCmd());
        assertFalse(html.isSuccess());
    }

    @Test
    public void pushesMergedInOneReadOrSplitOverTwoEachReachTheCamera() {
        // Records events and times in the order the listener hears them.
        final List<String> heard = new ArrayList<>();
        LYCamera camera = new LYCamera();
        camera.setCameraListener(new OnCameraListener() {
            @Override
            public void onCameraEvent(int event, Bundle extras) {
                heard.add("event " + event);
            }

            @Override
            public void onCameraRecordTime(String time) {
                heard.add(time);
            }

            @Override
            public void onCameraBatteryChange(int level) {
            }

            @Override
            public void onCameraModeChange() {
            }

            @Override
            public void onCameraResolutionChange() {
            }

            @Override
            public void onCameraLostConnection() {
            }
        });
        String start = HEAD + "<Function><Cmd>3020</Cmd><Status>8</Status></Function>\n";
        String time = HEAD + "<Function><Cmd>2020</Cmd><Status>5</Status></Function>\n";
        String stop = HEAD + "<Function><Cmd>3020</Cmd><Status>9</Status></Function>\n";
        // The first read holds the whole start push plus the first 50 characters of the time push;
        // the second read holds the rest of it and the stop push.
        camera.onReadData(start + time.substring(0, 50));
        camera.onReadData(time.substring(50) + stop);
        // Idled before asserting, so listener calls posted to the main thread have run.
        ShadowLooper.idleMainLooper();
        // 3020 with Status 8 gives event 1, 2020 with Status 5 gives "00:00:05", and 3020 with
        // Status 9 gives event 2.
        assertEquals(Arrays.asList("event 1", "00:00:05", "event 2"), heard);
        camera.release();
    }

    @Test
    public void palCamerasGetPalFrameRatesInVideoResolutions() {
        CameraInfoModel info = new CameraInfoModel("660-SJ6_A_IPS", "V1", 0);
        RowArrayBean video = new RowArrayBean();
        // isQuickSettings 2 marks the video row and 1 the photo row in this test.
        video.isQuickSettings = 2;
        video.list = new ArrayList<>(Arrays.asList("1080P60", "720P 120fps", "4K"));
        RowArrayBean photo = new RowArrayBean();
        photo.isQuickSettings = 1;
        photo.list = new ArrayList<>(Arrays.asList("12M 30"));

        info.setTvMode(CameraInfoModel.TV_MODE_NTSC);
        // In NTSC the interceptor returns true and changes nothing.
        assertTrue(new ResolutionInterceptor(info).onParams(video));
        assertEquals(Arrays.asList("1080P60", "720P 120fps", "4K"), video.list);

        info.setTvMode(CameraInfoModel.TV_MODE_PAL);
        ResolutionInterceptor pal = new ResolutionInterceptor(info);
        // In PAL it returns false for both rows.
        assertFalse(pal.onParams(video));
        assertFalse(pal.onParams(photo));
        // 60 becomes 50 and 120fps becomes 100fps; "4K" has no rate and stays as it is.
        assertEquals(Arrays.asList("1080P50", "720P 100fps", "4K"), video.list);
        // The photo row keeps its "30".
        assertEquals(Arrays.asList("12M 30"), photo.list);
    }
}
