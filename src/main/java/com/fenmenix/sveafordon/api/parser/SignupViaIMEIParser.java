/*
 * Turns an IMEI signup reply object into a SignUpViaIMEIResponse whose Succesful field holds a
 * user-facing success or failure sentence.
 */
package com.fenmenix.sveafordon.api.parser;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.SignUpViaIMEIResponse;

import java.lang.reflect.Type;

public class SignupViaIMEIParser implements JsonDeserializer<SignUpViaIMEIResponse> {

	@Override
	public SignUpViaIMEIResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		Log.i("JsonObjectIMEI","="+json);
		SignUpViaIMEIResponse signupViaIMEIResponse = new SignUpViaIMEIResponse();
		
		// When the reply has an "ok" key, Succesful is not assigned at all and keeps the value the
		// response object starts with.
		if(!jsonObject.has("ok")){
			JsonElement tmp = jsonObject.get("Succesful");
			// A missing "Succesful" and a false one both produce the failure text.
			if(tmp != null && tmp.getAsBoolean()){
				signupViaIMEIResponse.Succesful = "Registration succeeded";
			}else{
				signupViaIMEIResponse.Succesful = "Registration failed. Please contact customer services.";
			}
		}
		
		return signupViaIMEIResponse;
	}

}
