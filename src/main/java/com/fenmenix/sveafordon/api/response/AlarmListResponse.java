/*
 * Collects parsed alarm entries in a list that starts empty rather than null.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class AlarmListResponse {
	public ArrayList<AlarmDetailResponse> arrayList = new ArrayList<AlarmDetailResponse>();
}
