/*
 * Gson calls deserialize to build a DeviceDetailResponse from JSON. It creates an empty response
 * and lets initDeviceInfo fill it from the fields of the JSON object.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;

import java.lang.reflect.Type;

/**
 * Expects one device as a JSON object, otherwise getAsJsonObject throws.
 */
public class DeviceDetailParser implements JsonDeserializer<DeviceDetailResponse> {
    @Override
    public DeviceDetailResponse deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
        DeviceDetailResponse response = new DeviceDetailResponse();
        // Neither typeOfT nor context is read; all field mapping is done inside initDeviceInfo.
        response.initDeviceInfo(json.getAsJsonObject());
        return response;
    }
}
