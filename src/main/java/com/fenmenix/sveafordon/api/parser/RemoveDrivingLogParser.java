/*
 * Copies the boolean "Succesful" field of a driving-log removal reply into the response's
 * Succesful flag.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogResponse;

import java.lang.reflect.Type;

public class RemoveDrivingLogParser implements JsonDeserializer<RemoveDrivingLogResponse>{

	@Override
	public RemoveDrivingLogResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		RemoveDrivingLogResponse response = new RemoveDrivingLogResponse();
		// The reply must be a JSON object containing "Succesful"; a string value "true" also reads
		// as true, because Gson's getAsBoolean parses string primitives.
		Boolean bSuccessful = json.getAsJsonObject().get("Succesful").getAsBoolean();
		if(bSuccessful){
			response.Succesful = true;
		}else{
			response.Succesful = false;
		}
		return response;
	}

}
