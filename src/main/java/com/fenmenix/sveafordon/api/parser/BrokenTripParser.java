/*
 * Reads the broken-trip reply, a top-level JSON array, into a BrokenTripResponse. initTripDetail
 * fills one BrokenTripDetailResponse per object, and each is added to brokenTripArrayList in array
 * order.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.BrokenTripDetailResponse;
import com.fenmenix.sveafordon.api.response.BrokenTripResponse;

import java.lang.reflect.Type;

public class BrokenTripParser  implements JsonDeserializer<BrokenTripResponse> {
    @Override
    public BrokenTripResponse deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException {
        BrokenTripResponse response = new BrokenTripResponse();
        JsonArray jsonArray = json.getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); ++i){
            // Only JSON objects with an id key become entries. Nulls, primitives, nested arrays
            // and objects without an id are passed over, so an empty or wholly unmatched array
            // adds nothing.
            if (jsonArray.get(i) instanceof JsonObject) {
                JsonObject resultObject = jsonArray.get(i).getAsJsonObject();
                if (resultObject.isJsonNull() || !resultObject.has("id")) continue;
                BrokenTripDetailResponse info = new BrokenTripDetailResponse();
                info.initTripDetail(resultObject);
                response.brokenTripArrayList.add(info);
            }
        }
        return response;
    }
}
