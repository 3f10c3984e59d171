/*
 * Stand-in for the vision library's Barcode (a camera scanner, not rebuilt here): the scanned text.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String rawValue;

    public int describeContents() {
        return 0;
    }
}
