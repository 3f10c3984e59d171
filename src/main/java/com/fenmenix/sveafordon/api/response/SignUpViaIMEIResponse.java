package com.fenmenix.sveafordon.api.response;

/**
 * Succesful is a String here, not a boolean as in the other replies.
 */
public class SignUpViaIMEIResponse {

    // used to keep data extracted from JSON object

    public String Succesful;

}
