/*
 * Carries UserID and PhoneToken strings, which Gson writes under those exact keys; both are null
 * until set.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveFirebaseTokenRequest {

    @Expose
    @SerializedName("UserID")
    public String UserID;

    @Expose
    @SerializedName("PhoneToken")
    public String PhoneToken;
}
