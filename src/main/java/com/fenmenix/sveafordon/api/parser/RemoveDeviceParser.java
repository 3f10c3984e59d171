/*
 * Reports whether a device removal succeeded by copying the boolean "Succesful" field of the reply
 * object into bSuccess.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.RemoveDeviceResponse;

import java.lang.reflect.Type;

public class RemoveDeviceParser implements JsonDeserializer<RemoveDeviceResponse>{

	@Override
	public RemoveDeviceResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		RemoveDeviceResponse response = new RemoveDeviceResponse();
		// The reply must be an object with a "Succesful" key; get returns null when the key is
		// absent, and getAsBoolean cannot then be called.
		Boolean bSuccessful = json.getAsJsonObject().get("Succesful").getAsBoolean();
		if(bSuccessful){
			response.bSuccess = true;
		}else{
			response.bSuccess = false;
		}
		return response;
	}

}
