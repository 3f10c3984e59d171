package com.fenmenix.sveafordon.struct;

/**
 * Class For HistoryPostions.
 */
public class HistoryInfoStruct {

    /**
     * contains name
     */
    public String name;

    /**
     * contains the description of History
     */
    public String description;

    public String strFixTime;

    /**
     * contains the  String Address
     */
    public String strAddress;

    /**
     * contains the Double dLatitude
     */
    public Double dLatitude;

    /**
     * contains the Double dLongitude
     */
    public Double dLongitude;


    /**
     * contains the Course of bearing
     */
    public Integer iCourse;

    /**
     * contains the float iSpeed
     */
    public float iSpeed;
    public Integer iHistoryID;
    public Double altitude;

}
