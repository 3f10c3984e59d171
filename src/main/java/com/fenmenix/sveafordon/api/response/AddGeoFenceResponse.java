/*
 * Holds a geofence's fields as a flat set of public values, as returned after adding one.
 */
package com.fenmenix.sveafordon.api.response;

import com.fenmenix.sveafordon.struct.GeoFenceInfoStruct;

public class AddGeoFenceResponse {
	
	public int allDevices;
	public int id;
	public String name;
	public String description;
	public String color;
	public String type;
	public int radius;
	public int device_id;
	public String points;
	
	/**
	 * Each call builds a fresh GeoFenceInfoStruct with its no-argument constructor and returns it
	 * as built.
	 */
	public GeoFenceInfoStruct getGeoFance() {
		GeoFenceInfoStruct geofence = new GeoFenceInfoStruct();
		return geofence;
	}	
}
