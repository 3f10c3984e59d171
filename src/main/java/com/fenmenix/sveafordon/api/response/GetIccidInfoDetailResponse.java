/*
 * Holds one ICCID record of four strings that initIccidInfo fills from a Gson JsonObject and clone
 * copies. Every field starts as an empty string and stays so until that call.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

public class GetIccidInfoDetailResponse {

    public String imei = "";
    public String name = "";
    public String time = "";
    public String metod = "";

    @Override
    public GetIccidInfoDetailResponse clone()
    {
        // Copying references is enough because every field is an immutable String, so either
        // object can later be reassigned without touching the other.
        GetIccidInfoDetailResponse newobj = new GetIccidInfoDetailResponse();
        newobj.imei = this.imei;
        newobj.name = this.name;
        newobj.time = this.time;
        newobj.metod = this.metod;
        return newobj;
    }

    /**
     * Keys must match imei, name, time and metod exactly, and a null resultObject throws
     * NullPointerException.
     */
    public void initIccidInfo(JsonObject resultObject) {
        this.imei = DataUtils.getStringSafely(resultObject.get("imei"));
        this.name = DataUtils.getStringSafely(resultObject.get("name"));
        this.time = DataUtils.getStringSafely(resultObject.get("time"));
        this.metod = DataUtils.getStringSafely(resultObject.get("metod"));
    }


    public String toString() {
        return "IccidInfoDetailResponse{, imei='" + imei + "', name='" + name
                + "', time='" + time
                + "', metod='" + metod + "'" + '}';
    }
}
