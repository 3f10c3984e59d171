/*
 * Turns a JSON object carrying a boolean "Succesful" key into an UpdateTypeResponse when Gson uses
 * this as its deserializer. The key spelling must match the server's exactly.
 */
package com.fenmenix.sveafordon.api.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenmenix.sveafordon.api.response.UpdateTypeResponse;

import java.lang.reflect.Type;

public class UpdateTypeParser implements JsonDeserializer<UpdateTypeResponse> {
    @Override
    public UpdateTypeResponse deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException {
        UpdateTypeResponse result = new UpdateTypeResponse();
        // A payload that is not a JSON object, or one without this key, makes these calls throw,
        // so no result is returned.
        Boolean bSuccessful = json.getAsJsonObject().get("Succesful")
                .getAsBoolean();
        if(bSuccessful){
            result.Succesful = true;
        }
        else{
            result.Succesful = false;
        }

        return result;
    }
}
