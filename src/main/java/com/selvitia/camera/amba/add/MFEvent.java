/*
 * Carries an event id, one of the constants below, together with an optional payload; the
 * no-argument constructor leaves id at 0, which matches none of the constants.
 */
package com.selvitia.camera.amba.add;

public class MFEvent {

    public static final int UPLOAD_FINISH = 1;

    public static final int QUITLOGIN = 2;

    public static final int CROP_MESSAGE = 3;

    public static final int FINISH = 4;

    public static final int ICON_SELT = 5;


    public int id;

    public Object obj;

    public MFEvent(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    public MFEvent() {
    }
}
