package com.fenmenix.sveafordon.struct.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of updateAccountSettings. Fields left unset are null, and Gson leaves them out of the JSON,
 * so the server keeps their stored values.
 */
public class UpdateAccountApiStruct {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("PhoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("Notifications")
    @Expose
    private Notifications notifications;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }
}
