package com.fenmenix.sveafordon.api.response;

/**
 * bSuccess defaults to false. message stays null unless it is assigned.
 */
public class SignupResponse {

    // used to keep data extracted from JSON object

    public boolean bSuccess;
    public String message;

}
