/*
 * Groups app-wide constants: photo-source and edit/add request codes, result codes, trip type and
 * handled-state strings, the API base URL, a test-mode switch and support contact details.
 */
package com.fenmenix.sveafordon.constant;

/**
 * Define constant for static variables.
 */
public class Constant {
    public static final int TYPE_PHOTO_PICK_FROM_CAMERA = 0x01;
    public static final int TYPE_PHOTO_PICK_FROM_FILE = 0x02;
    public static final int TYPE_EDIT = 0x100;
    public static final int TYPE_ADD = 0x101;
    /**
     * TYPE_RESULT_OK has the same value, 0x01, as TYPE_PHOTO_PICK_FROM_CAMERA, so a check that
     * only sees the number 1 cannot tell the two apart.
     */
    public static final int TYPE_RESULT_OK = 0x01;
    public static final int TYPE_RESULT_DELETE_OK = 0x11;
    public static final String PRIVATE_TRIP = "private";
    public static final String BUSINESS_TRIP = "business";
    public static final String HANDLED_TRIP = "handled_trip";
    public static final String UNHANDLED_TRIP = "unhandled_trip";

    /** Complete app /api URL. */
    public static final String STR_APP_URL_PREFIX = "https://www.tracker-api.example/api";

    public static final boolean testmode = false;

    /** Contact e-mail address. */
    public static final String CONTACT_MAIL_ID = "support@helpdesk.example";
    public static final String SUPPORT_WEB_URL = "https://www.helpdesk.example/support/";
}
