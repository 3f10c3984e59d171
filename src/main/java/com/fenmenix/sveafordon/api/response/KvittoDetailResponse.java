/*
 * Holds a link and a time string that initKvittoInfo reads from a Gson JsonObject; both start
 * empty.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

public class KvittoDetailResponse {

    public String link = "";
    public String time = "";

    @Override
    public KvittoDetailResponse clone()
    {
        // Both fields are immutable Strings, so sharing the references makes an independent copy.
        KvittoDetailResponse newobj = new KvittoDetailResponse();
        newobj.link = this.link;
        newobj.time = this.time;
        return newobj;
    }

    /**
     * Keys must match link and time exactly.
     */
    public void initKvittoInfo(JsonObject resultObject) {
        this.link = DataUtils.getStringSafely(resultObject.get("link"));
        this.time = DataUtils.getStringSafely(resultObject.get("time"));
    }


    public String toString() {
        return "KvittoDetailResponse{, link='" + link + "', time='" + time
                + "'}";
    }
}
