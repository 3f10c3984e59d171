/*
 * Pairs a user ID with a phone token string; toString prints both without quotes, and null when
 * unset.
 */
package com.fenmenix.sveafordon.struct.api;

public class UpdateFCMTokenApiStruct {
    public Integer UserID;
    public String PhoneToken;

    @Override
    public String toString() {
        return "UpdateFCMTokenApiStruct{" +
                "UserID=" + UserID +
                ", PhoneToken=" + PhoneToken +
                '}';
    }

}
