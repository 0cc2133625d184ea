package com.selvitia.camera.ly;

import android.text.TextUtils;
import android.util.Xml;

import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.utils.SJCamTools;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * A reply of the camera's HTTP interface or a push on its event port, both XML such as
 * {@code <Function><Cmd>3019</Cmd><Status>0</Status><Value>3</Value></Function>}. The first Cmd,
 * Status, Value and String elements are kept: Status is the state code (0 = success; for a push
 * or a mode query, the reported state), Value a number, String a text such as the version
 * ("683-SJ8+_NLENS-V1.2", whose fields getStrings() splits on '-'). A missing Cmd reads 0, a
 * missing Status -1; text that is not XML keeps what was read before the fault.
 */
public class LYCamResponse extends SJCamResponse {
    private String source;
    private int cmd;
    private int status = -1;
    private String value;
    private String string;

    public LYCamResponse(String source) {
        this.source = source;
        // Null or empty text leaves cmd 0, status -1, and value and string null.
        if (TextUtils.isEmpty(source)) return;
        boolean hasCmd = false;
        boolean hasStatus = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The text is trimmed because an XML declaration after leading whitespace makes the
            // parser fail.
            parser.setInput(new StringReader(source.trim()));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Only the first of each element counts. The all-settings reply repeats Cmd
                    // and Status pairs, and those stay readable through getData.
                    if ("Cmd".equals(name) && !hasCmd) {
                        hasCmd = true;
                        // nextText leaves the parser on the end tag, so parser.next goes on past
                        // this element. Text that is not a number gives the fallback passed to
                        // strToInt.
                        cmd = SJCamTools.strToInt(parser.nextText().trim(), 0);
                    } else if ("Status".equals(name) && !hasStatus) {
                        hasStatus = true;
                        status = SJCamTools.strToInt(parser.nextText().trim(), -1);
                    } else if ("Value".equals(name) && value == null) {
                        // Value stays text; callers parse it as they need.
                        value = parser.nextText().trim();
                    } else if ("String".equals(name) && string == null) {
                        string = parser.nextText().trim();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getStateCode() {
        return status;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public String getValue() {
        return value;
    }

    public String getString() {
        return string;
    }

    /**
     * The String element split on '-', or null without one.
     */
    public String[] getStrings() {
        if (string == null) return null;
        // For example, "683-SJ8+_NLENS-V1.2" gives "683", "SJ8+_NLENS" and "V1.2". Text without
        // '-' gives one entry.
        return string.split("-");
    }

    /**
     * The whole reply text, e.g. the list of Cmd/Status pairs of the all-settings query.
     */
    public String getData() {
        return source;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public <T> T getParam() {
        // The cast is unchecked: T must be String or a supertype, or the caller's assignment
        // fails.
        return (T) string;
    }
}
