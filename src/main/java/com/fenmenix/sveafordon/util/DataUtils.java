package com.fenmenix.sveafordon.util;

import com.google.gson.JsonElement;

/**
 * Reads a JSON value that may be missing (null), JSON null or of another type than expected.
 * Strings are never null: a missing value gives "". Numbers give 0 when missing or unreadable.
 */
public class DataUtils {

    public static String getStringSafely(JsonElement element) {
        if (element == null || element.isJsonNull())
            return "";
        if (element.isJsonPrimitive())
            return element.getAsString();
        return element.toString();
    }

    public static int getIntSafely(JsonElement element) {
        try {
            return element.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getDoubleSafely(JsonElement element) {
        try {
            return element.getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getFloatSafely(JsonElement element) {
        try {
            return element.getAsFloat();
        } catch (Exception e) {
            return 0;
        }
    }
}
