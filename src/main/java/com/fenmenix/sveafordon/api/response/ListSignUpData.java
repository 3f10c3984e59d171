/*
 * Carries Email, Password, Name and a list of IMEI strings, which Gson writes under the keys given
 * in the annotations.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListSignUpData {

    // account credentials
    @Expose
    @SerializedName("Email")
    public String Email;

    @Expose
    @SerializedName("Password")
    public String Password;

    @Expose
    @SerializedName("Name")
    public String Name;

    @Expose
    @SerializedName("IMEI")
    public ArrayList<String> strIMEICodeArray;

    /**
     * Because the list starts empty, Gson writes IMEI as an empty array instead of dropping a null
     * field.
     */
    public ListSignUpData() {
        this.strIMEICodeArray = new ArrayList<String>();
    }
}
