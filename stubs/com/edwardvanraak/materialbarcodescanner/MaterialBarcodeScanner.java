/*
 * Stand-in for the camera barcode scanner (a device, not rebuilt here): there is no camera, so a
 * scan says so and delivers no result; the IMEI is typed instead.
 */
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {
    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final Activity activity;

    MaterialBarcodeScanner(Activity activity) {
        this.activity = activity;
    }

    public void startScan() {
        Toast.makeText(activity, "No camera: type the code", Toast.LENGTH_LONG).show();
    }
}
