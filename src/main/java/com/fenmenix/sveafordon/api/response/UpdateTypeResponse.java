package com.fenmenix.sveafordon.api.response;

/**
 * Return result , boolean.
 */
public class UpdateTypeResponse {


    /** True, if there was no error and false, if there was an error. */
    public boolean Succesful ;
}
