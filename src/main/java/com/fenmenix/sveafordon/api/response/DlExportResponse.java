/*
 * Holds the server's success flag for an export request.
 */
package com.fenmenix.sveafordon.api.response;

public class DlExportResponse {

    public boolean Succesful;

}
