/*
 * Collects parsed devices in a list that starts empty rather than null.
 */
package com.fenmenix.sveafordon.api.response;

import java.util.ArrayList;

public class DeviceListResponse {
	public ArrayList<DeviceDetailResponse> arrayList = new ArrayList<DeviceDetailResponse>();
}
