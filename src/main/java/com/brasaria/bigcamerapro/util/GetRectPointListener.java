/*
 * Callback that receives a view's width and height with a crop point x, y.
 */
package com.brasaria.bigcamerapro.util;

public interface GetRectPointListener {
    void onGetPoints(int widthView, int heightView, float cropX, float cropY);
}
