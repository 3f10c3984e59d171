/*
 * Flattens the device-list reply into one DeviceListResponse list. The reply is an array whose
 * elements are themselves arrays of device objects, and initDeviceInfoNO fills one
 * DeviceDetailResponse per object.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.DeviceListResponse;

import java.lang.reflect.Type;

public class DeviceListParser  implements JsonDeserializer<DeviceListResponse> {
    @Override
    public DeviceListResponse deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException {

        DeviceListResponse response = new DeviceListResponse();
        JsonArray jsonArray = json.getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); ++i){
            // Only nested arrays are walked and any top-level object or value is ignored, so
            // [[{"id":1},{"id":2}],[{"id":3}]] yields three devices in that order.
            if (jsonArray.get(i) instanceof JsonArray) {
                JsonArray arrayTmp = jsonArray.get(i).getAsJsonArray();
                for (int j =0; j < arrayTmp.size(); j++){
                    // Inner elements are not type-checked: getAsJsonObject throws on a null or
                    // primitive inside a nested array, while objects lacking an id are simply
                    // skipped.
                    JsonObject resultObject = arrayTmp.get(j).getAsJsonObject();
                    if (resultObject.isJsonNull() || !resultObject.has("id")) continue;
                    DeviceDetailResponse info = new DeviceDetailResponse();
                    info.initDeviceInfoNO(resultObject);
                    response.arrayList.add(info);
                }
            }
        }
        return response;
    }
}
