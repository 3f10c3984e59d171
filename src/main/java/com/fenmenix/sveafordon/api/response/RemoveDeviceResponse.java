package com.fenmenix.sveafordon.api.response;

/**
 * bSuccess is false until the caller sets it from the reply.
 */
public class RemoveDeviceResponse {

    // used to keep data extracted from JSON object

    public boolean bSuccess;

}
