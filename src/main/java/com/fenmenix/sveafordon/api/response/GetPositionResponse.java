/*
 * Carries HistoryInfoStruct entries in a list the constructor creates empty, so callers add
 * without a null check.
 */
package com.fenmenix.sveafordon.api.response;

import com.fenmenix.sveafordon.struct.HistoryInfoStruct;

import java.util.ArrayList;

public class GetPositionResponse {

    public ArrayList<HistoryInfoStruct> arrResult;

    public GetPositionResponse() {

        this.arrResult = new ArrayList<>();
    }
}
