/*
 * Turns a JSON array into a GetIccidInfoResponse whose list holds one GetIccidInfoDetailResponse
 * for each object element carrying an "imei" key, in array order; each detail fills itself from
 * its own object.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.GetIccidInfoDetailResponse;
import com.fenmenix.sveafordon.api.response.GetIccidInfoResponse;

import java.lang.reflect.Type;

public class GetIccidInfoParser implements JsonDeserializer<GetIccidInfoResponse> {

	@Override
	public GetIccidInfoResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		GetIccidInfoResponse response = new GetIccidInfoResponse();
		JsonArray jsonArray = json.getAsJsonArray();
		  for (int i = 0; i < jsonArray.size(); i++) {
			  // Non-object elements such as JSON nulls, numbers or nested arrays are skipped
			  // instead of causing an exception.
			  if(jsonArray.get(i) instanceof JsonObject){
				  JsonObject resultObject =  jsonArray.get(i).getAsJsonObject();
		    		// Objects without "imei" are dropped, so an array with none yields an empty
		    		// list.
		    		if(!resultObject.isJsonNull() && resultObject.has("imei")){
		    			GetIccidInfoDetailResponse info = new GetIccidInfoDetailResponse();
		    			info.initIccidInfo(resultObject);
		    			response.getIccidInfoDetailResponseArrayList.add(info);
		    		}
			  }
		  }
		return response;
	}
	
}
