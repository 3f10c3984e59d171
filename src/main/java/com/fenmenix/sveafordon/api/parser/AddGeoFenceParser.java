/*
 * Copies the add-geofence reply field by field into an AddGeoFenceResponse through the DataUtils
 * helpers. It reads id, allDevices and radius as integers and every other field, points included,
 * as a string.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.AddGeoFenceResponse;
import com.fenmenix.sveafordon.util.DataUtils;

import java.lang.reflect.Type;

public class AddGeoFenceParser implements JsonDeserializer<AddGeoFenceResponse> {
    @Override
    public AddGeoFenceResponse deserialize(JsonElement json, Type typeOfT,
                                           JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        AddGeoFenceResponse response = new AddGeoFenceResponse();
        response.id = DataUtils.getIntSafely(jsonObject.get("id"));

        response.allDevices = DataUtils.getIntSafely(jsonObject.get("allDevices"));
        response.color = DataUtils.getStringSafely(jsonObject.get("color"));
        response.description = DataUtils.getStringSafely(jsonObject.get("description"));
        response.name = DataUtils.getStringSafely(jsonObject.get("name"));
        response.points = DataUtils.getStringSafely(jsonObject.get("points"));
        response.radius = DataUtils.getIntSafely(jsonObject.get("radius"));
        response.type = DataUtils.getStringSafely(jsonObject.get("type"));

        // device_id is checked with has, so a reply without the key sets it to 0 directly instead
        // of passing null to getIntSafely. For example, a reply of {"id":5} gives device_id 0
        // whatever the helper would return for a missing value.
        if (jsonObject.has("device_id")) {
            response.device_id = DataUtils.getIntSafely(jsonObject.get("device_id"));
        } else {
            response.device_id = 0;
        }


        return response;
    }
}
