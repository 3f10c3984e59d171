/*
 * Carries one device ID; toString prints it in quotes, or null when unset.
 */
package com.fenmenix.sveafordon.struct.api;

public class RemoveDeviceApiStruct {
    public Integer DeviceID;

    @Override
    public String toString() {
        return "RemoveDeviceApiStruct{" +
                "DeviceID='" + DeviceID + '\'' +
                '}';
    }
}
