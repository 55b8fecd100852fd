/*
 * Checks CreateGifActivity's cut-out from start to end, and its crop method on its own. The first
 * test opens a 400x400 blue picture through a FileProvider URI, checks that Done with no outline
 * only toasts, then traces rectangles on the draw view. After each trace it checks that btmAsync
 * keeps the picture inside the outline and is transparent outside it. trace draws a frame between
 * sides, since Robolectric draws views only in Frames.draw.
 */
package com.brasaria.bigcamerapro.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.brasaria.bigcamerapro.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {
    /**
     * Fully opaque, so a kept pixel must equal it exactly.
     */
    private static final int BLUE = 0xFF2060C0;

    @Test
    public void tracedOutlineIsCutOutAndCanBeRedone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File face = TestSupport.writePicture(new File(app.getCacheDir(), "face.png"), 400, 400, BLUE);
        Intent start = new Intent(app, CreateGifActivity.class)
                .setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", face));
        CreateGifActivity a = Robolectric.buildActivity(CreateGifActivity.class, start).setup().get();
        ImageView shown = a.findViewById(R.id.cp_img);
        // The picture is shown as loaded, so a pixel near its middle is blue.
        assertEquals(BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(160, 160));
        a.findViewById(R.id.ivDone).performClick();
        // Done before any outline only toasts "Crop image" and starts nothing.
        assertEquals("Crop image", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.lay_drowpath).performClick();
        trace(a.findViewById(R.id.draw), 100, 100, 200, 200);
        a.findViewById(R.id.ivDone).performClick();
        // The cut-out opens EditActivity; (150,150) lies inside the 100 to 200 square and keeps
        // its colour, while (60,150) lies outside and is transparent.
        assertEquals(EditActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        assertEquals(BLUE, CreateGifActivity.btmAsync.getPixel(150, 150));
        assertEquals(0, Color.alpha(CreateGifActivity.btmAsync.getPixel(60, 150)));

        // Clearing drops the first outline; the second rectangle, x 30 to 90 and y 40 to 280,
        // holds (60,150) but not (150,150).
        a.findViewById(R.id.btn_clear).performClick();
        trace(a.findViewById(R.id.draw), 30, 40, 90, 280);
        a.findViewById(R.id.ivDone).performClick();
        assertEquals(EditActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        assertEquals(BLUE, CreateGifActivity.btmAsync.getPixel(60, 150));
        assertEquals(0, Color.alpha(CreateGifActivity.btmAsync.getPixel(150, 150)));
    }

    @Test
    public void cropKeepsThePicturesPixelsInsideThePathOnly() {
        // A 100x60 picture, red on the left half and green on x 50 to 100 through the clip.
        Bitmap picture = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Canvas right = new Canvas(picture);
        right.clipRect(50, 0, 100, 60);
        right.drawColor(Color.GREEN);
        Path path = new Path();
        path.addRect(20, 10, 80, 50, Path.Direction.CW);
        // crop is called on a bare instance with no lifecycle run.
        Bitmap cut = new CreateGifActivity().crop(picture, path);
        // The result keeps the picture's size.
        assertTrue(cut.getWidth() == 100 && cut.getHeight() == 60);
        assertEquals(Color.RED, cut.getPixel(30, 30));
        assertEquals(Color.GREEN, cut.getPixel(70, 30));
        // The four points lie left of, right of, above and below the 20 to 80 by 10 to 50
        // rectangle; a zero sum means all four are transparent.
        assertEquals(0, Color.alpha(cut.getPixel(10, 30)) + Color.alpha(cut.getPixel(90, 30))
                + Color.alpha(cut.getPixel(50, 5)) + Color.alpha(cut.getPixel(50, 55)));
    }

    // A finger round the rectangle: down, a move every 20 px (a frame after each side), up.
    private static void trace(View v, int l, int t, int r, int b) {
        // Corners in order top-left, top-right, bottom-right, bottom-left, and back to the start.
        int[] xs = {l, r, r, l, l};
        int[] ys = {t, t, b, b, t};
        // A frame first, so the view is laid out and drawn before the first touch.
        Frames.draw(v);
        Frames.touch(v, MotionEvent.ACTION_DOWN, l, t);
        for (int i = 1; i < 5; i++) {
            Frames.draw(v);
            // Steps of about 20 px: a side from 100 to 200 gives n = 5, moving through 120, 140,
            // 160, 180 and 200.
            int n = Math.max(Math.abs(xs[i] - xs[i - 1]), Math.abs(ys[i] - ys[i - 1])) / 20;
            for (int s = 1; s <= n; s++) {
                // The product is taken before the division, so the last step lands exactly on the
                // corner.
                Frames.touch(v, MotionEvent.ACTION_MOVE, xs[i - 1] + (xs[i] - xs[i - 1]) * s / n,
                        ys[i - 1] + (ys[i] - ys[i - 1]) * s / n);
            }
        }
        // Lifting at the start point closes the outline.
        Frames.touch(v, MotionEvent.ACTION_UP, l, t);
        Frames.draw(v);
    }
}
