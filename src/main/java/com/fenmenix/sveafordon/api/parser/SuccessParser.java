/*
 * Decides success from a reply object: bSuccess is true only when "ok" is a primitive whose string
 * value is exactly "OK".
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.SuccessResponse;

import java.lang.reflect.Type;

public class SuccessParser implements JsonDeserializer<SuccessResponse> {

	@Override
	public SuccessResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		SuccessResponse successResponse = new SuccessResponse();
		successResponse.bSuccess = false;
		if(jsonObject.has("ok") && jsonObject.get("ok") != null){
			// The comparison is case-sensitive, so "ok" or "Ok" counts as failure; the primitive
			// check keeps getAsString from throwing on an object or array value.
			if(jsonObject.get("ok").isJsonPrimitive() && jsonObject.get("ok").getAsString().equals("OK")){
				successResponse.bSuccess = true;
			}
		}
		return successResponse;
	}

}
