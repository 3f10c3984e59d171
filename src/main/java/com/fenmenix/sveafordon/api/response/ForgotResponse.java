/*
 * Holds the single OK string returned by the forgot call.
 */
package com.fenmenix.sveafordon.api.response;

public class ForgotResponse {
	public String OK;
}
