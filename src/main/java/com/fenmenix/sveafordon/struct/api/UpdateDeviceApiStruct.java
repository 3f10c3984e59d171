/*
 * Carries a device's ID with its new name, IMEI, description, icon, speed limit and phone number;
 * toString prints every field and quotes the strings.
 */
package com.fenmenix.sveafordon.struct.api;

public class UpdateDeviceApiStruct {
    public Integer DeviceID;
    public String Name;
    public Long IMEI;
    public String Description;
    public String icon;
    /**
     * The speed limit is kept as text, not as a number, so it is passed on exactly as given.
     */
    public String DeviceSpeedLimit;
    public String DevicePhonenumber;

    @Override
    public String toString() {
        return "UpdateDeviceApiStruct{" +
                "DeviceID=" + DeviceID +
                ", Name='" + Name + '\'' +
                ", IMEI=" + IMEI +
                ", Description='" + Description + '\'' +
                ", icon='" + icon + '\'' +
                ", DeviceSpeedLimit='" + DeviceSpeedLimit + '\'' +
                ", DevicePhonenumber='" + DevicePhonenumber + '\'' +
                '}';
    }
}
