/*
 * Maps a signup reply object to a SignupResponse. An "ok" key means failure, with its text kept as
 * the message; otherwise a true "Succesful" means success with a fixed message.
 */
package com.fenmenix.sveafordon.api.parser;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.SignupResponse;

import java.lang.reflect.Type;

public class SignupParser implements JsonDeserializer<SignupResponse> {

	@Override
	public SignupResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		// Logs the whole raw reply at info level.
		Log.i("JsonObject","="+json);
		SignupResponse signupResponse = new SignupResponse();
		signupResponse.bSuccess = false;
		
		if(jsonObject.has("ok")){
			signupResponse.bSuccess = false;
			signupResponse.message = jsonObject.get("ok").getAsString();
		}else{
			JsonElement tmp = jsonObject.get("Succesful");
			if(tmp != null && tmp.getAsBoolean()){
				signupResponse.bSuccess = true;
				signupResponse.message = "Register successfully!";
			}
		}
		
		return signupResponse;
	}

}
