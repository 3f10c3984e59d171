/*
 * Holds one device's identity, position and status as read from a Gson JsonObject. initDeviceInfo,
 * addNewDevice and initDeviceInfoNO each read the same sixteen keys into the same fields.
 * updateDeviceInfo overwrites a record from another record that has the same id, and clone copies
 * a record. getStatus turns a missing status into offline.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

import java.util.Objects;

public class SingleDeviceDetailResponse {

    /**
     * This is the match key for updateDeviceInfo; because it is boxed, comparisons must use equals
     * rather than ==.
     */
    public Integer iDeviceID = 0;
    public String strDeviceName = "";
    public String strUniqueID = "";

    public String strContact = "";
    /**
     * These five have no initializer, and the constructor sets them to empty strings along with
     * the other String fields.
     */
    public String strAttribute;
    public String strCategory;
    public String strlastupdate;
    /**
     * Primitive doubles start at 0.0, so an unfilled record reads as latitude 0.0, longitude 0.0.
     */
    public double latitude;
    public double longitude;
    public String speed = "";
    public String address;
    public String strPhone;
    public String strPhotoLink;
    public String strStatus = "";
    public String speedLimit = "";
    public String Battery = "";

    @Override
    public SingleDeviceDetailResponse clone()
    {
        // Copies every field, including the id. Strings and the boxed id are immutable and the
        // coordinates are primitives, so the copy's fields can be reassigned without touching this
        // object.
        SingleDeviceDetailResponse newobj = new SingleDeviceDetailResponse();
        newobj.iDeviceID = this.iDeviceID;
        newobj.strDeviceName = this.strDeviceName;
        newobj.strUniqueID = this.strUniqueID;

        newobj.strContact = this.strContact;
        newobj.strAttribute = this.strAttribute;
        newobj.strCategory = this.strCategory;
        newobj.strlastupdate = this.strlastupdate;

        newobj.latitude = this.latitude;
        newobj.longitude = this.longitude;
        newobj.speed = this.speed;
        newobj.address = this.address;

        newobj.strPhone = this.strPhone;
        newobj.strPhotoLink = this.strPhotoLink;
        newobj.strStatus = this.strStatus;
        newobj.speedLimit = this.speedLimit;
        newobj.Battery = this.Battery;
        return newobj;
    }

    /**
     * Together with the field initializers, this leaves every String field empty rather than null.
     * For example, getStatus on a new, unfilled record returns offline.
     */
    public SingleDeviceDetailResponse() {
        this.strContact = "";
        this.strAttribute = "";
        this.strCategory = "";
        this.strlastupdate = "";
        this.speed = "";
        this.address = "";
        this.strPhone = "";
        this.strPhotoLink = "";
        this.strStatus = "";
        this.speedLimit = "";
        this.Battery = "";
    }

    /**
     * Returns offline when the status is null or empty, otherwise the stored text: "" gives
     * offline and online gives online. The null test comes first, so length is never called on
     * null.
     */
    public String getStatus(){
        if(strStatus == null || strStatus.length() < 1)
            return "offline";
        return this.strStatus;
    }

    public void initDeviceInfo(JsonObject resultObject) {

        // Each key is read by its exact spelling, including capitalised PhotoLink and Battery and
        // lower-case uniqueid and lastupdate. Gson's get yields null for an absent key, and that
        // null is handed to DataUtils.
        this.iDeviceID = DataUtils.getIntSafely(resultObject.get("id"));
        this.strDeviceName = DataUtils.getStringSafely(resultObject.get("name"));
        this.strUniqueID = DataUtils.getStringSafely(resultObject.get("uniqueid"));
        this.strContact = DataUtils.getStringSafely(resultObject.get("contact"));
        // The attributes member is taken through getStringSafely, and so are speed and speedLimit,
        // so numeric use of them needs parsing.
        this.strAttribute = DataUtils.getStringSafely(resultObject.get("attributes"));
        this.strCategory = DataUtils.getStringSafely(resultObject.get("category"));
        this.strlastupdate = DataUtils.getStringSafely(resultObject.get("lastupdate"));
        this.latitude = DataUtils.getDoubleSafely(resultObject.get("latitude"));
        this.longitude = DataUtils.getDoubleSafely(resultObject.get("longitude"));
        this.speed = DataUtils.getStringSafely(resultObject.get("speed"));
        this.address = DataUtils.getStringSafely(resultObject.get("address"));
        this.strPhone = DataUtils.getStringSafely(resultObject.get("phone"));
        this.strPhotoLink = DataUtils.getStringSafely(resultObject.get("PhotoLink"));
        this.strStatus = DataUtils.getStringSafely(resultObject.get("status"));
        this.speedLimit = DataUtils.getStringSafely(resultObject.get("speedLimit"));
        this.Battery = DataUtils.getStringSafely(resultObject.get("Battery"));
    }
    /**
     * Overwrites every field except the id from newinfo, but only when both ids are equal by
     * value; otherwise nothing changes and no signal is given. Objects.equals matters here because
     * == on boxed Integers matches only cached small values: two separately boxed 1000s differ
     * under == but are equal here. Two null ids also count as equal. A null newinfo throws
     * NullPointerException.
     */
    public void updateDeviceInfo(SingleDeviceDetailResponse newinfo)
    {
        if (Objects.equals(newinfo.iDeviceID, this.iDeviceID)) {
            this.strDeviceName = newinfo.strDeviceName;
            this.strUniqueID = newinfo.strUniqueID;
            this.strContact = newinfo.strContact;
            this.strAttribute = newinfo.strAttribute;
            this.strCategory = newinfo.strCategory;
            this.strlastupdate = newinfo.strlastupdate;
            this.latitude = newinfo.latitude;
            this.longitude = newinfo.longitude;
            this.speed = newinfo.speed;
            this.address = newinfo.address;
            this.strPhone = newinfo.strPhone;
            this.strPhotoLink = newinfo.strPhotoLink;
            this.strStatus = newinfo.strStatus;
            this.speedLimit = newinfo.speedLimit;
            this.Battery = newinfo.Battery;
        }

    }

    /**
     * Reads the same keys into the same fields as initDeviceInfo, so it fills this object and adds
     * nothing to any list.
     */
    public void addNewDevice(JsonObject resultObject) {
        this.iDeviceID = DataUtils.getIntSafely(resultObject.get("id"));
        this.strDeviceName = DataUtils.getStringSafely(resultObject.get("name"));
        this.strUniqueID = DataUtils.getStringSafely(resultObject.get("uniqueid"));
        this.strContact = DataUtils.getStringSafely(resultObject.get("contact"));
        this.strAttribute = DataUtils.getStringSafely(resultObject.get("attributes"));
        this.strCategory = DataUtils.getStringSafely(resultObject.get("category"));
        this.strlastupdate = DataUtils.getStringSafely(resultObject.get("lastupdate"));
        this.latitude = DataUtils.getDoubleSafely(resultObject.get("latitude"));
        this.longitude = DataUtils.getDoubleSafely(resultObject.get("longitude"));
        this.speed = DataUtils.getStringSafely(resultObject.get("speed"));
        this.address = DataUtils.getStringSafely(resultObject.get("address"));
        this.strPhone = DataUtils.getStringSafely(resultObject.get("phone"));
        this.strPhotoLink = DataUtils.getStringSafely(resultObject.get("PhotoLink"));
        this.strStatus = DataUtils.getStringSafely(resultObject.get("status"));
        this.speedLimit = DataUtils.getStringSafely(resultObject.get("speedLimit"));
        this.Battery = DataUtils.getStringSafely(resultObject.get("Battery"));
    }

    /**
     * Same effect as initDeviceInfo: the same sixteen keys land in the same fields. A change to
     * the key set has to be repeated in all three readers to keep them in step.
     */
    public void initDeviceInfoNO(JsonObject resultObject) {

        this.iDeviceID = DataUtils.getIntSafely(resultObject.get("id"));
        this.strDeviceName = DataUtils.getStringSafely(resultObject.get("name"));
        this.strUniqueID = DataUtils.getStringSafely(resultObject.get("uniqueid"));
        this.strContact = DataUtils.getStringSafely(resultObject.get("contact"));
        this.strAttribute = DataUtils.getStringSafely(resultObject.get("attributes"));
        this.strCategory = DataUtils.getStringSafely(resultObject.get("category"));
        this.strlastupdate = DataUtils.getStringSafely(resultObject.get("lastupdate"));
        this.latitude = DataUtils.getDoubleSafely(resultObject.get("latitude"));
        this.longitude = DataUtils.getDoubleSafely(resultObject.get("longitude"));
        this.speed = DataUtils.getStringSafely(resultObject.get("speed"));
        this.address = DataUtils.getStringSafely(resultObject.get("address"));
        this.strPhone = DataUtils.getStringSafely(resultObject.get("phone"));
        this.strPhotoLink = DataUtils.getStringSafely(resultObject.get("PhotoLink"));
        this.strStatus = DataUtils.getStringSafely(resultObject.get("status"));
        this.speedLimit = DataUtils.getStringSafely(resultObject.get("speedLimit"));
        this.Battery = DataUtils.getStringSafely(resultObject.get("Battery"));
    }


    /**
     * Prints all sixteen fields on one line under the label DeviceDetailResponse. Most entries use
     * the JSON key names, while strlastupdate keeps its field name.
     */
    public String toString() {
        return "DeviceDetailResponse{, id=" + iDeviceID + ", name='" + strDeviceName
                + "', uniqueid='" + strUniqueID + "', contact='" + strContact
                + "', attributes='" + strAttribute + "', category='" + strCategory
                + "', strlastupdate='" + strlastupdate
                + "', latitude=" + latitude + ", longitude=" + longitude
                + ", speed='" + speed + "', address='" + address
                + "', phone='" + strPhone + "', PhotoLink='" + strPhotoLink
                + "', status='" + strStatus + "', speedLimit='" + speedLimit
                + "', Battery='" + Battery + "'}";
    }
}
