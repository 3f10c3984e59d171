/*
 * Carries KvittoDetailResponse records in a list the constructor creates empty, ready for adding.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class KvittoResponse {

    public ArrayList<KvittoDetailResponse> kvittoDetailResponseArrayList;

    public KvittoResponse() {

        this.kvittoDetailResponseArrayList = new ArrayList<>();
    }
}
