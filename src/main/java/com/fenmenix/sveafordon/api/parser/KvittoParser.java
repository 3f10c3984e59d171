/*
 * Builds a KvittoResponse from a JSON array, adding one KvittoDetailResponse for each object
 * element, filled by initKvittoInfo and appended in array order.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.KvittoDetailResponse;
import com.fenmenix.sveafordon.api.response.KvittoResponse;

import java.lang.reflect.Type;

public class KvittoParser implements JsonDeserializer<KvittoResponse> {

    @Override
    public KvittoResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        KvittoResponse response = new KvittoResponse();
        // The reply must itself be an array; getAsJsonArray throws IllegalStateException for an
        // object or a primitive.
        JsonArray jsonArray = json.getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Unlike the trip parsers, no key is required: every object element produces an entry,
            // and only non-object elements are skipped.
            if (jsonArray.get(i) instanceof JsonObject) {
                JsonObject resultObject = jsonArray.get(i).getAsJsonObject();
                if (!resultObject.isJsonNull()) {
                    KvittoDetailResponse info = new KvittoDetailResponse();
                    info.initKvittoInfo(resultObject);
                    response.kvittoDetailResponseArrayList.add(info);
                }
            }
        }
        return response;
    }

}
