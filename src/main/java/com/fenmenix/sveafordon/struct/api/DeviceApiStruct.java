/*
 * Carries a device's name, IMEI, description, marker, speed limit and phone number as public
 * fields; toString lists them all on one line, quoting the string fields and printing any unset
 * field as null.
 */
package com.fenmenix.sveafordon.struct.api;

public class DeviceApiStruct {
    public String DeviceName;

    public Long DeviceIMEINumber;

    public String DeviceDescription;

    public String DeviceMarker;

    public String DeviceSpeedLimit;

    public String DevicePhonenumber;

    @Override
    public String toString() {
        return "DeviceApiStruct{" +
                "DeviceName='" + DeviceName + '\'' +
                ", DeviceIMEINumber=" + DeviceIMEINumber +
                ", DeviceDescription='" + DeviceDescription + '\'' +
                ", DeviceMarker='" + DeviceMarker + '\'' +
                ", DeviceSpeedLimit='" + DeviceSpeedLimit + '\'' +
                ", DevicePhonenumber='" + DevicePhonenumber + '\'' +
                '}';
    }
}
