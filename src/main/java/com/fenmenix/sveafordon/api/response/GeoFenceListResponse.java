/*
 * Collects geofence entries as GeoFenceInfoStruct items in a list that starts empty rather than
 * null.
 */
package com.fenmenix.sveafordon.api.response;

import com.fenmenix.sveafordon.struct.GeoFenceInfoStruct;

import java.util.ArrayList;

public class GeoFenceListResponse {
	public ArrayList<GeoFenceInfoStruct> arrayList = new ArrayList<GeoFenceInfoStruct>();
}
