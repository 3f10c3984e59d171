/*
 * Collects unhandled trips from a JSON array into an UnhandledTripResponse. Each object element
 * with an "id" key becomes an UnhandledTripDetailResponse, which fills itself through
 * initTripDetail and is appended in array order.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.UnhandledTripDetailResponse;
import com.fenmenix.sveafordon.api.response.UnhandledTripResponse;

import java.lang.reflect.Type;

public class UnhandledTripParser implements JsonDeserializer<UnhandledTripResponse> {

    @Override
    public UnhandledTripResponse deserialize(JsonElement json, Type typeOfT,
                                           JsonDeserializationContext context) throws JsonParseException {
        UnhandledTripResponse response = new UnhandledTripResponse();

        // The input must itself be an array; otherwise getAsJsonArray throws
        // IllegalStateException.
        JsonArray jsonArray = json.getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Non-object elements and objects without "id" are both skipped, so the list may end
            // up empty.
            if (jsonArray.get(i) instanceof JsonObject) {
                JsonObject resultObject = jsonArray.get(i).getAsJsonObject();
                if (!resultObject.isJsonNull() && resultObject.has("id")) {
                    UnhandledTripDetailResponse info = new UnhandledTripDetailResponse();
                    info.initTripDetail(resultObject);
                    response.unhandledTripsArrayList.add(info);
                }
            }
        }
        return response;
    }

}
