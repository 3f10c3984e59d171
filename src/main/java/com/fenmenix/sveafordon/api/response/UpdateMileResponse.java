package com.fenmenix.sveafordon.api.response;

/**
 * Result of class , boolean.
 */
public class UpdateMileResponse {


    /** True, if there was no error and false, if there was an error. */
    public boolean Succesful ;
}
