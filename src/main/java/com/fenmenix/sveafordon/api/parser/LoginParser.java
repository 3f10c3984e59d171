/*
 * Reads a login reply object and returns its "AccessToken" in a LoginResponse. It also stores that
 * token and the "UserID" in the application's shared userinfo, so deserializing changes global
 * state.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.LoginResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.util.DataUtils;

import java.lang.reflect.Type;

public class LoginParser implements JsonDeserializer<LoginResponse> {

	@Override
	public LoginResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		LoginResponse loginResponse = new LoginResponse();
		loginResponse.token = DataUtils.getStringSafely(jsonObject.get("AccessToken"));
		// The user id is read as an int and then turned into text, so UserID 42 is stored as "42".
		SweTruckApplication.getInstance().userinfo.setStrUserId(String.valueOf(DataUtils.getIntSafely(jsonObject.get("UserID"))));
		SweTruckApplication.getInstance().userinfo.setToken(loginResponse.token);
		return loginResponse;
	}

}
