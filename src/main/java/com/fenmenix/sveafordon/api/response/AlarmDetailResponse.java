/*
 * Holds one alarm's text fields, fills them from a JSON object by key, and copies or prints them.
 * Every field is a String. The constructor sets each field except id to an empty string, and id
 * starts empty from its initializer, so a fresh object holds no nulls. clone gives an independent
 * holder whose fields point at the same immutable strings, so changing a field on either object
 * leaves the other unchanged.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

public class AlarmDetailResponse {


    /**
     * The constructor does not reset id, so id relies on this initializer to start empty.
     */
    public String id="";
    public String name;
    public String description;
    public String area;
    public String attributes;
    public String calendarid = "";
    public String type;
    public String userid;
    public String geofenceid;
    public String radius = "";
    public String points = "";

    public AlarmDetailResponse(){
        name = "";
        description = "";
        area = "";
        attributes = "";
        calendarid = "";
        type = "";
        userid = "";
        geofenceid = "";
        radius = "";
        points = "";
    }

    public AlarmDetailResponse clone(){
        AlarmDetailResponse newobj = new AlarmDetailResponse();

        newobj.id = this.id;
        newobj.name = this.name;
        newobj.description = this.description;
        newobj.area = this.area;
        newobj.attributes = this.attributes;
        newobj.calendarid = this.calendarid;
        newobj.type = this.type;
        newobj.userid = this.userid;
        newobj.geofenceid = this.geofenceid;
        newobj.radius = this.radius;
        newobj.points = this.points;

        return newobj;
    }

    /**
     * Overwrites all eleven fields from the keys of the same name through
     * DataUtils.getStringSafely, so whatever that helper returns for an absent key replaces the
     * current value.
     */
    public void initAlarmInfo(JsonObject jsonObject){

        id       = DataUtils.getStringSafely(jsonObject.get("id"));
        name     = DataUtils.getStringSafely(jsonObject.get("name"));
        description = DataUtils.getStringSafely(jsonObject.get("description"));
        area = DataUtils.getStringSafely(jsonObject.get("area"));
        attributes = DataUtils.getStringSafely(jsonObject.get("attributes"));
        calendarid = DataUtils.getStringSafely(jsonObject.get("calendarid"));
        type = DataUtils.getStringSafely(jsonObject.get("type"));
        userid = DataUtils.getStringSafely(jsonObject.get("userid"));
        geofenceid = DataUtils.getStringSafely(jsonObject.get("geofenceid"));
        radius = DataUtils.getStringSafely(jsonObject.get("radius"));
        points = DataUtils.getStringSafely(jsonObject.get("points"));
    }

    /**
     * Reads exactly the same eleven keys into the same fields as initAlarmInfo.
     */
    public void initAlarmInfoNo(JsonObject jsonObject){
        id       = DataUtils.getStringSafely(jsonObject.get("id"));
        name     = DataUtils.getStringSafely(jsonObject.get("name"));
        description = DataUtils.getStringSafely(jsonObject.get("description"));
        area = DataUtils.getStringSafely(jsonObject.get("area"));
        attributes = DataUtils.getStringSafely(jsonObject.get("attributes"));
        calendarid = DataUtils.getStringSafely(jsonObject.get("calendarid"));
        type = DataUtils.getStringSafely(jsonObject.get("type"));
        userid = DataUtils.getStringSafely(jsonObject.get("userid"));
        geofenceid = DataUtils.getStringSafely(jsonObject.get("geofenceid"));
        radius = DataUtils.getStringSafely(jsonObject.get("radius"));
        points = DataUtils.getStringSafely(jsonObject.get("points"));
    }

    @Override
    public String toString() {
        // The output opens with "AlarmDetailResponse{, id=" because a comma comes before the first
        // field, and id, geofenceid and radius print without quotes; e.g. id 5 and name Gate give
        // "AlarmDetailResponse{, id=5, name='Gate', ...".
        return "AlarmDetailResponse{" +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", area='" + area + '\'' +
                ", attributes='" + attributes + '\'' +
                ", calendarid='" + calendarid + '\'' +
                ", type='" + type + '\'' +
                ", userid='" + userid + '\'' +
                ", geofenceid=" + geofenceid +
                ", radius=" + radius +
                ", points='" + points+ '\'' +
                '}';
    }
}
