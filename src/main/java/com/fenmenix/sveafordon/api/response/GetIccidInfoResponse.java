/*
 * Carries ICCID detail records in a list the constructor creates empty, so adding needs no null
 * check.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class GetIccidInfoResponse {

    public ArrayList<GetIccidInfoDetailResponse> getIccidInfoDetailResponseArrayList;

    public GetIccidInfoResponse() {

        this.getIccidInfoDetailResponseArrayList = new ArrayList<>();
    }
}
