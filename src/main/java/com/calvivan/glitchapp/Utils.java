package com.calvivan.glitchapp;

import android.graphics.Bitmap;

public class Utils {

    // the glitched picture that the editor hands on to SaveActivity
    public static Bitmap finalbitmap;
}
