/*
 * Converts a JSON array into a GetTripResponse holding one GetTripDetailResponse for each object
 * element with an "id" key, in array order; each detail is filled by initTripDetail from its own
 * object.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.GetTripDetailResponse;
import com.fenmenix.sveafordon.api.response.GetTripResponse;

import java.lang.reflect.Type;

public class GetTripParser implements JsonDeserializer<GetTripResponse> {

	@Override
	public GetTripResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		GetTripResponse response = new GetTripResponse();
		JsonArray jsonArray = json.getAsJsonArray();
		  for (int i = 0; i < jsonArray.size(); i++) {
			  // Elements that are not objects are skipped, and so are objects lacking "id"; an
			  // empty array, or one with no matches, yields an empty list.
			  if(jsonArray.get(i) instanceof JsonObject){
				  JsonObject resultObject =  jsonArray.get(i).getAsJsonObject();
			  		if(!resultObject.isJsonNull() && resultObject.has("id")){
			  			GetTripDetailResponse info = new GetTripDetailResponse();
			  			info.initTripDetail(resultObject);
			  			response.getTripDetailResponseArrayList.add(info);
			  		}
			  }
		  }
		return response;
	}

}
