/*
 * Pairs a user ID with a languages string; toString prints both unquoted, showing null for unset
 * fields.
 */
package com.fenmenix.sveafordon.struct.api;

public class UpdateLanguagesUpdateApiStruct {
    public Integer UserID;
    public String Languages;

    @Override
    public String toString() {
        return "UpdateLanguagesUpdateApiStruct{" +
                "UserID=" + UserID +
                ", Languages=" + Languages +
                '}';
    }
}
