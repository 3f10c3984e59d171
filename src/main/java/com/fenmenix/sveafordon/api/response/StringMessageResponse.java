package com.fenmenix.sveafordon.api.response;

/**
 * Succesful is spelled as the field stands and defaults to false.
 */
public class StringMessageResponse {

    // used to keep data extracted from JSON object

    public boolean Succesful;

}
