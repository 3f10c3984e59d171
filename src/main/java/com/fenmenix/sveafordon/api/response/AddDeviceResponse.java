/*
 * Holds the outcome of adding a device: a success flag and the new device's id.
 */
package com.fenmenix.sveafordon.api.response;

public class AddDeviceResponse {
	public boolean bSuccess;
	public Integer deviceId;
}
