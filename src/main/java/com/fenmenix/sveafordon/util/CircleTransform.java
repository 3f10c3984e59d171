package com.fenmenix.sveafordon.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops a loaded image to a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap round = Utils.getRoundBitmap(source);
        if (round != source)
            source.recycle();
        return round;
    }

    @Override
    public String key() {
        return "circle";
    }
}
