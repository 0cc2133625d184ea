/*
 * Carries a string tag, an id, an int argument and an optional object as one event; send posts it
 * to subscribers through EventBusUtils.
 */
package com.selvitia.camera.amba.add;

import com.selvitia.camera.utils.EventBusUtils;

public class EventModel {
    public String modelTag;
    public int modelTagId;
    public int arg;

    public EventModel(String modelTag, int id) {
        this.modelTag = modelTag;
        this.modelTagId = id;
    }

    public EventModel(){

    }
    
    public <T> T getObj() {
        try {
            // The cast is erased and cannot throw here, so a wrong T fails later at the caller.
            return (T) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    private Object obj;

    public void send() {
        EventBusUtils.post(this);
    }
}
