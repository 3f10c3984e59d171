/*
 * Converts a JSON array of position objects into a GetPositionResponse. Each object that has an
 * "id" key becomes a HistoryInfoStruct, which is appended to arrResult in array order.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.GetPositionResponse;
import com.fenmenix.sveafordon.struct.HistoryInfoStruct;
import com.fenmenix.sveafordon.util.DataUtils;

import java.lang.reflect.Type;

public class GetPositionParser implements JsonDeserializer<GetPositionResponse>
{

	@Override
	public GetPositionResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		JsonArray jsonArray = json.getAsJsonArray();
		GetPositionResponse response = new GetPositionResponse();
		for (int i = 0; i < jsonArray.size(); i++)
		{
			// Every element must be an object: getAsJsonObject throws IllegalStateException for
			// anything else, unlike the trip and ICCID parsers, which skip such elements.
			JsonObject resultObject = jsonArray.get(i).getAsJsonObject();
			// Objects without an "id" key are left out of the result.
			if (!resultObject.isJsonNull() && resultObject.has("id"))
			{
				HistoryInfoStruct info = new HistoryInfoStruct();
				// Id and course are read as ints, speed as a float, and altitude and the
				// coordinates as doubles; the name, description and address are read as strings.
				info.iHistoryID = DataUtils.getIntSafely(resultObject.get("id"));
				info.name = DataUtils.getStringSafely(resultObject.get("name"));
				info.description = DataUtils.getStringSafely(resultObject.get("description"));
				info.strAddress = DataUtils.getStringSafely(resultObject.get("address"));
				info.altitude = DataUtils.getDoubleSafely(resultObject.get("altitude"));
				info.iCourse = DataUtils.getIntSafely(resultObject.get("course"));
				info.dLatitude = DataUtils.getDoubleSafely(resultObject.get("latitude"));
				info.dLongitude = DataUtils.getDoubleSafely(resultObject.get("longitude"));
				info.iSpeed = DataUtils.getFloatSafely(resultObject.get("speed"));
				// The "fixtime" value is stored in strFixTime as text, not parsed.
				info.strFixTime = DataUtils.getStringSafely(resultObject.get("fixtime"));
				response.arrResult.add(info);
			}
		}
		return response;
	}

}
