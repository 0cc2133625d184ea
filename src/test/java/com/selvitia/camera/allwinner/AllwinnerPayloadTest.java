/*
 * Checks the byte layouts exchanged with an Allwinner camera, without any camera running. The
 * request builders in UNIOCtrlDefs pack fixed-size little-endian fields, and the reply classes
 * read them back from fixed offsets. AllWinnerConfigModel turns a config block into settings, a
 * recording flag, the model and the firmware. AllwinnerResponse takes its success from the leading
 * int of its payload. AllwinnerFileHelper turns a page of file-list text into media models. The
 * helper le() builds buffers in the byte order the camera uses.
 */
package com.selvitia.camera.allwinner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.selvitia.camera.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllwinnerPayloadTest {

    /**
     * The buffer is zero-filled, so array() returns the whole backing array, and any tail not
     * written stays zero.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void requestsArePackedLittleEndianInFixedFields() {
        // Little-endian puts the low byte first: 0x0201 becomes 0x01, 0x02, followed by two zero
        // bytes of the 4-byte field.
        assertArrayEquals(new byte[]{0x01, 0x02, 0, 0}, UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(0x0201));

        // The fields are consecutive 4-byte ints: year at offset 0, month at 4, and so on to
        // seconds, the sixth field, at offset 20.
        ByteBuffer time = ByteBuffer.wrap(UNIOCtrlDefs.AW_cdr_set_time.combindContent(2024, 3, 9, 23, 5, 59)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(UNIOCtrlDefs.AW_cdr_set_time.getTotalSize(), time.capacity());
        assertEquals(2024, time.getInt(0));
        assertEquals(3, time.getInt(4));
        assertEquals(59, time.getInt(20));

        // The name field is 32 bytes at offset 0. String.trim strips the NUL padding, because NUL
        // falls below U+0020.
        byte[] wifi = UNIOCtrlDefs.AW_cdr_wifi_setting.combindContent("cam".getBytes(), "12345678".getBytes(), "12345678".getBytes());
        assertEquals(UNIOCtrlDefs.AW_cdr_wifi_setting.getTotalSize(), wifi.length);
        assertEquals("cam", new String(wifi, 0, 32, StandardCharsets.UTF_8).trim());
        assertEquals("12345678", new String(wifi, 32, 64, StandardCharsets.UTF_8).trim());

        // An over-long path is cut so the field keeps its terminating NUL.
        byte[] path = new byte[300];
        // Three hundred bytes will not fit the 256-byte field.
        java.util.Arrays.fill(path, (byte) 'a');
        byte[] delete = UNIOCtrlDefs.AW_cdr_handle_file.combindContent(path);
        assertEquals(256, delete.length);
        // Indices 0 to 254 hold the 255 bytes that were copied.
        assertEquals('a', delete[254]);
        assertEquals(0, delete[255]);
    }

    @Test
    public void repliesAreReadFromTheirOffsets() {
        // Total is read from offset 0 and remain from offset 4.
        UNIOCtrlDefs.AW_cdr_tf_capacity capacity = new UNIOCtrlDefs.AW_cdr_tf_capacity(le(8).putInt(30000).putInt(104).array());
        assertEquals(30000, capacity.total);
        assertEquals(104, capacity.remain);

        byte[] entries = "/mnt/extsd/photo/20240309_120000.jpg:2048;".getBytes(StandardCharsets.UTF_8);
        // The header ints are the total count (3) and the current index (2). The entry text
        // follows from offset 8 and comes back unchanged as filelist.
        ByteBuffer page = le(8 + entries.length).putInt(3).putInt(2);
        page.put(entries);
        UNIOCtrlDefs.AW_cdr_get_file_list list = new UNIOCtrlDefs.AW_cdr_get_file_list(page.array());
        assertEquals(3, list.totalCnt);
        assertEquals(2, list.currentIndex);
        assertArrayEquals(entries, list.filelist);
    }

    @Test
    public void configPayloadGivesSettingsModelAndFirmware() {
        // The 96-byte layout is 15 setting ints (60 bytes), a recording flag at 60, then the
        // model-firmware text from 64, with the rest zero.
        ByteBuffer config = le(96);
        for (int i = 0; i < 15; i++) {
            // Slot i holds i + 1, so the asserted keys land on these slots: 40961 on slot 0, 40969
            // on slot 4, 41028 on slot 7 and 41048 on slot 14.
            config.putInt(i + 1);
        }
        // A 1 in the sixteenth int makes isRecored() true.
        config.putInt(1);
        // The text is divided at its hyphen into the model "OnepaaP4plus_4653" and the firmware
        // "V2.0".
        config.put("OnepaaP4plus_4653-V2.0".getBytes(StandardCharsets.UTF_8));
        AllWinnerConfigModel model = new AllWinnerConfigModel(config.array());
        assertEquals("1", model.getConfigMap().get("40961"));
        assertEquals("5", model.getConfigMap().get("40969"));
        assertEquals("8", model.getConfigMap().get("41028"));
        assertEquals("15", model.getConfigMap().get("41048"));
        assertTrue(model.isRecored());
        assertEquals("OnepaaP4plus_4653", model.getCamModel());
        assertEquals("V2.0", model.getFwVersion());
    }

    @Test
    public void responseStateIsTheLeadingIntOfItsPayload() {
        // A leading int of 0 means success and -1 means failure.
        assertTrue(new AllwinnerResponse(0, null, 41017, le(4).putInt(0).array(), 4).isSuccess());
        assertFalse(new AllwinnerResponse(0, null, 41017, le(4).putInt(-1).array(), 4).isSuccess());
        // A null payload with length 0 still counts as success.
        assertTrue(new AllwinnerResponse(0, null, 41005, null, 0).isSuccess());
        // The trailing NULs are dropped from the UID, and the data is cut to the given length: 2
        // of the 16 bytes.
        AllwinnerResponse search = new AllwinnerResponse(3, "UID-1\0\0".getBytes(), 12322, new byte[16], 2);
        assertEquals("UID-1", search.getUid());
        assertEquals(3, search.getSid());
        assertEquals(2, search.getData().length);
    }

    @Test
    public void fileListTextKeepsCameraPathsWithTheirSizeTypeAndDate() {
        // Entries are separated by ";" and each has the form "path:size". Of the four, the bare
        // photo.jpg and the sizeless nosize.jpg are not kept.
        byte[] page = ("/mnt/extsd/photo/20240309_120000.jpg:1048576;photo.jpg:1;/mnt/extsd/video/clip.mp4:big;"
                + "/mnt/extsd/photo/nosize.jpg;\0\0").getBytes(StandardCharsets.UTF_8);
        List<MediaModel> files = AllwinnerFileHelper.parseFileData(page);
        assertEquals(2, files.size());
        // The last entry kept comes first; a size that is no number counts as 0, a name without a
        // date as the default day.
        MediaModel video = files.get(0);
        assertEquals(AFileModel.HOST + "/mnt/extsd/video/clip.mp4", video.getPath());
        assertTrue(video.isVideo());
        // A video's thumbnail is a .bmp of the same name in a .thumb folder beside it.
        assertEquals(AFileModel.HOST + "/mnt/extsd/video/.thumb/clip.bmp", video.getThumbUrl());
        assertEquals("0.0M", video.getSize());
        assertEquals("2017-07-17", video.getTime());
        MediaModel photo = files.get(1);
        // A photo serves as its own thumbnail.
        assertEquals(photo.getPath(), photo.getThumbUrl());
        // A size of 1048576 bytes is shown as "1.0M".
        assertEquals("1.0M", photo.getSize());
        assertEquals("2024-03-09", photo.getTime());
    }
}
