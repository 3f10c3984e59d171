/*
 * Converts the geofence-list reply, a top-level JSON array of objects, into a
 * GeoFenceListResponse. It holds one GeoFenceInfoStruct per object that has a geofenceid. Text
 * fields go through DataUtils.getStringSafely, while userid, geofenceid and the deviceId array are
 * read with Gson's own accessors.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.GeoFenceListResponse;
import com.fenmenix.sveafordon.struct.GeoFenceInfoStruct;
import com.fenmenix.sveafordon.util.DataUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GeoFenceListParser implements JsonDeserializer<GeoFenceListResponse> {
    @Override
    public GeoFenceListResponse deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {

        JsonArray jsonArray = json.getAsJsonArray();
        GeoFenceListResponse response = new GeoFenceListResponse();
        for (int i=0; i< jsonArray.size(); i++){
            // Each element must be a JSON object, because getAsJsonObject throws on a null or
            // primitive entry. Only objects missing geofenceid are skipped.
            JsonObject resultObject = jsonArray.get(i).getAsJsonObject();
            if (resultObject.isJsonNull() || !resultObject.has("geofenceid")) continue;
            GeoFenceInfoStruct info = new GeoFenceInfoStruct();
            info.name = DataUtils.getStringSafely(resultObject.get("name"));
            info.description = DataUtils.getStringSafely(resultObject.get("description"));
            info.area = DataUtils.getStringSafely(resultObject.get("area"));
            info.attributes = DataUtils.getStringSafely(resultObject.get("attributes"));
            info.calendarid = DataUtils.getStringSafely(resultObject.get("calendarid"));
            // userid is read without the helper, so a reply lacking it fails the whole parse
            // rather than just that one entry.
            info.userid = resultObject.get("userid").getAsInt();
            info.geofenceid =resultObject.get("geofenceid").getAsInt();
            info.type = DataUtils.getStringSafely(resultObject.get("type"));
            // radius stays a string here, whereas AddGeoFenceParser reads the same key as an int.
            info.radius = DataUtils.getStringSafely(resultObject.get("radius"));
            info.points = DataUtils.getStringSafely(resultObject.get("points"));
            // deviceId must be a JSON array of numbers, copied in order. For example, [3, 7] gives
            // the list 3, 7, and [] gives an empty list.
            JsonArray deviceIdArray = resultObject.get("deviceId").getAsJsonArray();
            ArrayList<Integer> arrDeviceList = new ArrayList<>();
            for (int j=0; j < deviceIdArray.size(); j++){
                arrDeviceList.add(deviceIdArray.get(j).getAsInt());
            }
            info.deviceId = arrDeviceList;
            response.arrayList.add(info);
        }
        return response;
    }
}
