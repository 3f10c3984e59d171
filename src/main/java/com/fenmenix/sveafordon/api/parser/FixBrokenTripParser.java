/*
 * Reduces the fix-broken-trip reply to its Succesful flag, copying it into FixBrokenTripResponse
 * and ignoring every other key.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.FixBrokenTripResponse;

import java.lang.reflect.Type;

public class FixBrokenTripParser implements JsonDeserializer<FixBrokenTripResponse> {
    @Override
    public FixBrokenTripResponse deserialize(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
        FixBrokenTripResponse response = new FixBrokenTripResponse();
        JsonObject jsonObject = json.getAsJsonObject();
        // The flag may arrive as a JSON boolean or as a string, because Gson parses strings. The
        // string "true" gives true, and any other text, "1" included, gives false.
        Boolean bSuccessful = jsonObject.get("Succesful").getAsBoolean();
        if (bSuccessful) {
            response.Succesful = true;
        } else {
            response.Succesful = false;
        }
        return response;
    }
}
