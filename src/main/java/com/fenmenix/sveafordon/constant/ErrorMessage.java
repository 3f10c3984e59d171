/*
 * Maps numeric server error codes to user-facing message text through a single stateless lookup.
 */
package com.fenmenix.sveafordon.constant;

/**
 * Define ErrorMessage.
 */
public class ErrorMessage {

    /**
     * Returns the message for a known code, or null for any code without a case, so callers must
     * handle null before showing text; for example 812 yields the alarm configuration message,
     * while 804 or 814 yield null.
     */
    public static String getErrorMessage(int code)
    {
        String ret = null;
        switch(code)
        {
            // Codes 801, 806 and 808 all report an already-used IMEI, each with its own wording.
            case 801:
            {
                ret = "IMEI already used";
                break;
            }

            case 813:
            {
                ret = "N\u200bo Access Token was sent in the request, try restart the app";
                break;
            }

            case 810:
            {
                ret = "A\u200bll field most be sent";
                break;
            }
            case 815:
            {
                ret = "A\u200b field is not set";
                break;
            }

            case 802:
            {
                ret = "G\u200beoFenceId dosent exist";
                break;
            }


            case 806:
            {
                ret = "I\u200bMEI is already used";
                break;
            }
            case 808:
            {
                ret = "I\u200bMEI do alrady exist";
                break;
            }
            case 812:
            {
                ret = "Invalid alarm configuration";
                break;
            }

            // The five unauthorized codes share one wording and differ only in the number in
            // parentheses, which keeps the exact code visible to the user.
            case 811:
            {
                ret = "U\u200bnauthorized Request(811)";
                break;
            }

            case 809:
            {
                ret = "U\u200bnauthorized Request(809)";
                break;
            }
            case 807:
            {
                ret = "U\u200bnauthorized Request(807)";
                break;
            }
            case 805:
            {
                ret = "U\u200bnauthorized Request(805)";
                break;
            }
            case 803:
            {
                ret = "U\u200bnauthorized Request(803)";
                break;
            }

        }

        return ret;
    }
}
