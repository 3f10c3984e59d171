/*
 * Reports whether a geofence removal succeeded by copying the boolean "Succesful" field of the
 * reply object into bSuccess.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.RemoveGeoFenceResponse;

import java.lang.reflect.Type;

public class RemoveGeoFenceParser implements JsonDeserializer<RemoveGeoFenceResponse>{

	@Override
	public RemoveGeoFenceResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		RemoveGeoFenceResponse response = new RemoveGeoFenceResponse();
		// The "Succesful" key must be present; get returns null for a missing key, so there is no
		// value to unbox.
		Boolean bSuccessful = json.getAsJsonObject().get("Succesful").getAsBoolean();
		if(bSuccessful){
			response.bSuccess = true;
		}else{
			response.bSuccess = false;
		}
		return response;
	}

}
