/*
 * Turns the add-device reply into an AddDeviceResponse, reading the success flag and, only when
 * that flag is true, the new device's ID.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.AddDeviceResponse;

import java.lang.reflect.Type;

public class AddDeviceParser implements JsonDeserializer<AddDeviceResponse> {
    @Override
    public AddDeviceResponse deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
        AddDeviceResponse response = new AddDeviceResponse();
        JsonObject jsonObject = json.getAsJsonObject();
        // The key must be spelled Succesful to match the reply. If the key is absent, get returns
        // null and the getAsBoolean call throws.
        Boolean bSuccessful = jsonObject.get("Succesful").getAsBoolean();
        if (bSuccessful) {
            response.bSuccess = true;
            response.deviceId = jsonObject.get("ID").getAsInt();
        } else {
            response.bSuccess = false;
        }
        return response;
    }
}
