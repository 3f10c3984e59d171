/*
 * Carries unhandled trip records in a list the constructor creates empty, so callers can add right
 * away.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class UnhandledTripResponse {

    public ArrayList<UnhandledTripDetailResponse> unhandledTripsArrayList;

    public UnhandledTripResponse() {
        this.unhandledTripsArrayList = new ArrayList<>();
    }
}
