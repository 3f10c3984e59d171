/*
 * Gson calls deserialize to build an AlarmDetailResponse from JSON. It creates an empty response
 * and lets initAlarmInfo fill it from the fields of the JSON object.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.AlarmDetailResponse;

import java.lang.reflect.Type;

/**
 * Expects one alarm as a JSON object, otherwise getAsJsonObject throws.
 */
public class AlarmDetailParser implements JsonDeserializer<AlarmDetailResponse> {
    @Override
    public AlarmDetailResponse deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
        AlarmDetailResponse response = new AlarmDetailResponse();
        // Neither typeOfT nor context is read; all field mapping is done inside initAlarmInfo.
        response.initAlarmInfo(json.getAsJsonObject());
        return response;
    }
}
