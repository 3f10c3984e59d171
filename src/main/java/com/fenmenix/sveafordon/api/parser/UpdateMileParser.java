/*
 * Reports whether a mileage update succeeded by copying the boolean "Succesful" field of the reply
 * object into the response's Succesful flag.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.UpdateMileResponse;

import java.lang.reflect.Type;

public class UpdateMileParser implements JsonDeserializer<UpdateMileResponse>{

	@Override
	public UpdateMileResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		UpdateMileResponse response = new UpdateMileResponse();
		// The reply must be a JSON object with a "Succesful" key whose value can be read as a
		// boolean.
		Boolean bSuccessful = json.getAsJsonObject().get("Succesful").getAsBoolean();
		if(bSuccessful){
			response.Succesful = true;
		}else{
			response.Succesful = false;
		}
		return response;
	}

}
