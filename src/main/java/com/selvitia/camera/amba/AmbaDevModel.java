/*
 * Holds a camera's model name, firmware version and isAmba12 flag, and prints all three as one
 * line of text.
 */
package com.selvitia.camera.amba;

public class AmbaDevModel {
    public String model;
    public String fwVersion;
    public boolean isAmba12;

    @Override
    public String toString() {
        return String.format("model=%s , fwVersion=%s , isAmba12=%s", model, fwVersion, isAmba12);
    }
}
