/*
 * Loads a picture from a content URI and shrinks it, keeping its aspect ratio, to fit a given box;
 * a picture that already fits comes back at its own size.
 */
package com.brasaria.bigcamerapro.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class GifConstant {

    /**
     * Reads the picture behind uri, scaled down to fit inside width x height.
     */
    public static Bitmap getBitmapFromUri(Context context, int width, int height, Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream gives null when the stream holds no decodable image.
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        // Example: 4000x3000 into 1000x1000 gives min(0.25, 0.333) = 0.25, so 1000x750; a scale of
        // 1 or more means it fits and is never enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max keeps each side at least one pixel for very thin pictures.
        return getResizedBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
