/*
 * Builds an AlarmListResponse from a top-level JSON array. Each object that has an id becomes an
 * AlarmDetailResponse, filled by initAlarmInfoNo and appended in array order.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.AlarmDetailResponse;
import com.fenmenix.sveafordon.api.response.AlarmListResponse;

import java.lang.reflect.Type;

public class AlarmListParser implements JsonDeserializer<AlarmListResponse> {
    @Override
    public AlarmListResponse deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {

        AlarmListResponse response = new AlarmListResponse();
        // getAsJsonArray throws if the reply is an object or a primitive rather than an array, so
        // only array replies reach the loop.
        JsonArray jsonArray = json.getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); ++i) {
            // Non-object elements and objects without an id are skipped, so an array like [null,
            // {"id":4}] yields exactly one entry.
            if (jsonArray.get(i) instanceof JsonObject) {
                JsonObject resultObject = jsonArray.get(i).getAsJsonObject();
                if (resultObject.isJsonNull() || !resultObject.has("id")) continue;
                AlarmDetailResponse info = new AlarmDetailResponse();
                info.initAlarmInfoNo(resultObject);

                response.arrayList.add(info);
            }
        }
        return response;
    }
}
