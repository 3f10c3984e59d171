package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request for updating the type of a trip.
 */
public class UpdateTypeRequest {

    /** The ID of the trip that is going to be updated. */
    @SerializedName("TripID")
    @Expose
    public String TripID;


    /** A string containing the trip type. */
    @SerializedName("TripType")
    @Expose
    public String TripType;


/** The person who is going to drive this trip. */
@SerializedName("Driver")
@Expose
public String Driver;


/**
* A string detailing why the driver needs to be on this trip. */
@SerializedName("Purpose")
@Expose
public String Purpose;

}
