/*
 * Holds one tracked device's details: identity, contact, position, speed, status and battery. One
 * of three parsers fills a holder from a JSON object, and all three read the same sixteen keys.
 * updateDeviceInfo can later refresh the holder in place from another holder with the same id, and
 * clone can copy it. isAddedInGeoFence is local state: no parser reads it, and clone,
 * updateDeviceInfo and toString all leave it out.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

import java.util.Objects;

public class DeviceDetailResponse {
	
	/**
	 * A boxed Integer that starts at 0; updateDeviceInfo compares it by value through
	 * Objects.equals.
	 */
	public Integer iDeviceID = 0;
	public String strDeviceName = "";
	public String strUniqueID = "";
	public String strContact = "";
	public String strAttribute = "";
	public String strCategory = "";
	public String strlastupdate = "";
	/**
	 * latitude and longitude are primitive doubles that stay 0.0 until a parser sets them.
	 */
	public double latitude;
	public double longitude;
	public String speed = "";
	public String address = "";
	public String strPhone = "";
	public String strPhotoLink = "";
    public String strStatus = "";
    public String speedLimit = "";
    public String Battery = "";
    /**
     * Changes only through setAddedInGeoFence or direct assignment. It starts false, and the
     * parsers, clone and updateDeviceInfo leave it untouched.
     */
    public boolean isAddedInGeoFence;

    public boolean isAddedInGeoFence() {
        return isAddedInGeoFence;
    }

    public void setAddedInGeoFence(boolean addedInGeoFence) {
        isAddedInGeoFence = addedInGeoFence;
    }

    /**
     * Resets eleven string fields to empty. strDeviceName, strUniqueID and the numeric fields keep
     * the values from their initializers.
     */
    public DeviceDetailResponse() {
        strContact = "";
        strAttribute = "";
        strCategory = "";
        strlastupdate = "";
        speed = "";
        address = "";
        strPhone = "";
        strPhotoLink = "";
        strStatus = "";
        speedLimit = "";
        Battery = "";
    }

	/**
	 * Copies every field except isAddedInGeoFence into a new holder, so the copy always reports
	 * false there. The strings are shared but immutable, so the copy and the original change
	 * independently.
	 */
	public DeviceDetailResponse clone(){
		DeviceDetailResponse newobj = new DeviceDetailResponse();
		
		newobj.iDeviceID =this.iDeviceID;
		newobj.strDeviceName =this.strDeviceName;
		newobj.strUniqueID =this.strUniqueID;
		newobj.strContact =this.strContact;
		newobj.strAttribute =this.strAttribute;
		newobj.strCategory = this.strCategory;
		newobj.strlastupdate =this.strlastupdate;
		newobj.latitude =this.latitude;
		newobj.longitude =this.longitude;
		newobj.speed= this.speed;
		newobj.address =this.address;
		newobj.strPhone = this.strPhone;
		newobj.strPhotoLink =this.strPhotoLink;
        newobj.strStatus = this.strStatus;
        newobj.speedLimit = this.speedLimit;
        newobj.Battery = this.Battery;
		
		return newobj;
	}

    /**
     * Treats a null or empty status as "offline", so callers always get a non-empty label; e.g.
     * strStatus "" returns "offline", while "online" is returned as is.
     */
    public String getStatus(){
        if(this.strStatus == null || this.strStatus.length() < 1){
            return "offline";
        }
        else{
            return this.strStatus;
        }
    }

    /**
     * Overwrites all sixteen parsed fields from the JSON keys of the same name: id as an int,
     * latitude and longitude as doubles, and the rest as strings. The keys PhotoLink and Battery
     * start with a capital letter, unlike the others.
     */
    public void initDeviceInfo(JsonObject jsonObject){

        iDeviceID = DataUtils.getIntSafely(jsonObject.get("id"));
        strDeviceName     = DataUtils.getStringSafely(jsonObject.get("name"));
        strUniqueID= DataUtils.getStringSafely(jsonObject.get("uniqueid"));
        strContact = DataUtils.getStringSafely(jsonObject.get("contact"));
        strAttribute = DataUtils.getStringSafely(jsonObject.get("attributes"));
        strCategory = DataUtils.getStringSafely(jsonObject.get("category"));
        strlastupdate = DataUtils.getStringSafely(jsonObject.get("lastupdate"));
        latitude = DataUtils.getDoubleSafely(jsonObject.get("latitude"));
        longitude= DataUtils.getDoubleSafely(jsonObject.get("longitude"));
        speed= DataUtils.getStringSafely(jsonObject.get("speed"));
        address = DataUtils.getStringSafely(jsonObject.get("address"));
        strPhone = DataUtils.getStringSafely(jsonObject.get("phone"));
        strPhotoLink= DataUtils.getStringSafely(jsonObject.get("PhotoLink"));
        strStatus = DataUtils.getStringSafely(jsonObject.get("status"));
        speedLimit = DataUtils.getStringSafely(jsonObject.get("speedLimit"));
        Battery = DataUtils.getStringSafely(jsonObject.get("Battery"));
    }

    /**
     * A null device throws.
     */
    public void updateDeviceInfo(DeviceDetailResponse device){

        // Copies fields only when both ids are equal by value, so two separately boxed Integers of
        // 1000 still match where == would not. If the ids differ, the call does nothing. On a
        // match, every field except iDeviceID and isAddedInGeoFence takes the other holder's
        // value, even when that value is empty.
        if(Objects.equals(device.iDeviceID, this.iDeviceID)){
            strDeviceName     = device.strDeviceName;
            strUniqueID= device.strUniqueID;
            strContact = device.strContact;
            strAttribute = device.strAttribute;
            strCategory = device.strCategory;
            strlastupdate = device.strlastupdate;
            latitude = device.latitude;
            longitude= device.longitude;
            speed= device.speed;
            address = device.address;
            strPhone = device.strPhone;
            strPhotoLink= device.strPhotoLink;
            strStatus = device.strStatus;
            speedLimit = device.speedLimit;
            Battery = device.Battery;
        }
    }

    /**
     * Fills the same sixteen fields from the same keys as initDeviceInfo.
     */
    public void addNewDevice(JsonObject jsonObject){
        iDeviceID = DataUtils.getIntSafely(jsonObject.get("id"));
        strDeviceName     = DataUtils.getStringSafely(jsonObject.get("name"));
        strUniqueID= DataUtils.getStringSafely(jsonObject.get("uniqueid"));
        strContact = DataUtils.getStringSafely(jsonObject.get("contact"));
        strAttribute = DataUtils.getStringSafely(jsonObject.get("attributes"));
        strCategory = DataUtils.getStringSafely(jsonObject.get("category"));
        strlastupdate = DataUtils.getStringSafely(jsonObject.get("lastupdate"));
        latitude = DataUtils.getDoubleSafely(jsonObject.get("latitude"));
        longitude= DataUtils.getDoubleSafely(jsonObject.get("longitude"));
        speed= DataUtils.getStringSafely(jsonObject.get("speed"));
        address = DataUtils.getStringSafely(jsonObject.get("address"));
        strPhone = DataUtils.getStringSafely(jsonObject.get("phone"));
        strPhotoLink= DataUtils.getStringSafely(jsonObject.get("PhotoLink"));
        strStatus = DataUtils.getStringSafely(jsonObject.get("status"));
        speedLimit = DataUtils.getStringSafely(jsonObject.get("speedLimit"));
        Battery = DataUtils.getStringSafely(jsonObject.get("Battery"));
    }

    /**
     * Has the same effect as initDeviceInfo.
     */
    public void initDeviceInfoNO(JsonObject jsonObject){

        iDeviceID = DataUtils.getIntSafely(jsonObject.get("id"));
        strDeviceName     = DataUtils.getStringSafely(jsonObject.get("name"));
        strUniqueID= DataUtils.getStringSafely(jsonObject.get("uniqueid"));
        strContact = DataUtils.getStringSafely(jsonObject.get("contact"));
        strAttribute = DataUtils.getStringSafely(jsonObject.get("attributes"));
        strCategory = DataUtils.getStringSafely(jsonObject.get("category"));
        strlastupdate = DataUtils.getStringSafely(jsonObject.get("lastupdate"));
        latitude = DataUtils.getDoubleSafely(jsonObject.get("latitude"));
        longitude= DataUtils.getDoubleSafely(jsonObject.get("longitude"));
        speed= DataUtils.getStringSafely(jsonObject.get("speed"));
        address = DataUtils.getStringSafely(jsonObject.get("address"));
        strPhone = DataUtils.getStringSafely(jsonObject.get("phone"));
        strPhotoLink= DataUtils.getStringSafely(jsonObject.get("PhotoLink"));
        strStatus = DataUtils.getStringSafely(jsonObject.get("status"));
        speedLimit = DataUtils.getStringSafely(jsonObject.get("speedLimit"));
        Battery = DataUtils.getStringSafely(jsonObject.get("Battery"));
    }

    @Override
    public String toString() {
        // Labels most values with their JSON key names rather than their field names;
        // strlastupdate is the exception. The output starts with "{, " and leaves out
        // isAddedInGeoFence.
        return "DeviceDetailResponse{" +
                ", id=" + iDeviceID +
                ", name='" + strDeviceName + '\'' +
                ", uniqueid='" + strUniqueID + '\'' +
                ", contact='" + strContact + '\'' +
                ", attributes='" + strAttribute + '\'' +
                ", category='" + strCategory + '\'' +
                ", strlastupdate='" + strlastupdate + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed='" + speed + '\'' +
                ", address='" + address + '\'' +
                ", phone='" + strPhone + '\'' +
                ", PhotoLink='" + strPhotoLink + '\'' +
                ", status='" + strStatus + '\'' +
                ", speedLimit='" + speedLimit + '\'' +
                ", Battery='" + Battery + '\'' +
                '}';
    }
}
