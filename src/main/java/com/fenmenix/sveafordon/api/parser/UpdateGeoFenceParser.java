/*
 * Reads an updated geofence object into an UpdateGeoFenceResponse. Id, allDevices, radius and
 * device_id are converted to ints; color, description, name, points and type are converted to
 * strings.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.UpdateGeoFenceResponse;
import com.fenmenix.sveafordon.util.DataUtils;

import java.lang.reflect.Type;

public class UpdateGeoFenceParser implements JsonDeserializer<UpdateGeoFenceResponse>{

	@Override
	public UpdateGeoFenceResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		UpdateGeoFenceResponse response = new UpdateGeoFenceResponse();
		response.id = DataUtils.getIntSafely(jsonObject.get("id"));
		response.allDevices = DataUtils.getIntSafely(jsonObject.get("allDevices"));
		response.color = DataUtils.getStringSafely(jsonObject.get("color"));
		response.description = DataUtils.getStringSafely(jsonObject.get("description"));
		response.name = DataUtils.getStringSafely(jsonObject.get("name"));
		// Points is kept as raw text and is not split into coordinates here.
		response.points = DataUtils.getStringSafely(jsonObject.get("points"));
		response.radius = DataUtils.getIntSafely(jsonObject.get("radius"));
		response.type = DataUtils.getStringSafely(jsonObject.get("type"));
		
		// Device_id falls back to 0 when the key is absent; when the key is present, its value
		// goes through getIntSafely like the other int fields.
		if( jsonObject.has("device_id"))
		{
			response.device_id =  DataUtils.getIntSafely(jsonObject.get("device_id"));
		}
		else
		{
			response.device_id = 0;
		}
		return response;
	}

}
