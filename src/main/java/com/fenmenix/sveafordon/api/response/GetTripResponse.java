/*
 * Carries trip detail records in a list the constructor creates empty, so callers can add right
 * away.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class GetTripResponse {

    public ArrayList<GetTripDetailResponse> getTripDetailResponseArrayList;

    public GetTripResponse() {

        this.getTripDetailResponseArrayList = new ArrayList<>();
    }
}
