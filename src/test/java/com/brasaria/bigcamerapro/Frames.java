package com.brasaria.bigcamerapro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Robolectric never draws windows (ViewRootImpl.draw() returns at once: the Surface is invalid),
 * so onDraw and view animations run only in the frames drawn here.
 */
public class Frames {

    /** Runs the main looper, then draws v's window, as a device would. */
    public static void draw(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
