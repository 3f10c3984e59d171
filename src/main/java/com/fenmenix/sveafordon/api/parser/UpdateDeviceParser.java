/*
 * Returns a new, empty UpdateDeviceResponse whatever the reply holds; the JSON content is never
 * read.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.UpdateDeviceResponse;

import java.lang.reflect.Type;

public class UpdateDeviceParser implements JsonDeserializer<UpdateDeviceResponse>{

	@Override
	public UpdateDeviceResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// Because json is never inspected, a reply of any shape yields a response here.
		UpdateDeviceResponse response = new UpdateDeviceResponse();
		return response;
	}

}
