package com.brasaria.bigcamerapro.util;

import android.graphics.Bitmap;

/**
 * The pictures that the background and sticker pickers leave for EditActivity.
 */
public class AppHelper {
    public static Bitmap bgbitmap;
    public static Bitmap bmpsticker;
}
