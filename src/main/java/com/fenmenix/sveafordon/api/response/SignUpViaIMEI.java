/*
 * Carries a device IMEI number and a device name, which Gson writes under the keys
 * DeviceIMEINumber and DeviceName.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpViaIMEI {

    @Expose
    @SerializedName("DeviceIMEINumber")
    public String DeviceIMEINumber;

    @Expose
    @SerializedName("DeviceName")
    public String DeviceName;
}
