/*
 * Collects trip rows in a list that starts empty rather than null.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class BrokenTripResponse {
	public ArrayList<BrokenTripDetailResponse> brokenTripArrayList = new ArrayList<BrokenTripDetailResponse>();
}
