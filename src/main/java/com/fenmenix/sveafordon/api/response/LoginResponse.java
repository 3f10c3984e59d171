package com.fenmenix.sveafordon.api.response;

/**
 * Holds only the token, which is null until the caller assigns it.
 */
public class LoginResponse {

    // used to keep data extracted from JSON object

    public String token;

}
