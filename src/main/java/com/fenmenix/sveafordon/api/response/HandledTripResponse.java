/*
 * Carries handled trip records in a list the constructor creates empty, so callers can add
 * immediately.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class HandledTripResponse {

    public ArrayList<HandledTripDetailResponse> handledTripsArrayList;

    public HandledTripResponse() {
        this.handledTripsArrayList = new ArrayList<>();
    }
}
