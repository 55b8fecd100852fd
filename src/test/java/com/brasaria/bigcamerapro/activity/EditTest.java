/*
 * Drives EditActivity under Robolectric with native graphics. openEdit seeds the two static
 * bitmaps on CreateGifActivity, builds the activity, draws its layout and lets two seconds of
 * main-looper time pass, so every test starts from a sized, filled editor. The tests check how the
 * background fits, the cut-out's zoom, flip and rotate, the JPEG save and its failure path, and
 * both pickers reached through startActivityForResult. open and pickSecond act as the framework
 * would: open checks the request code and builds the picker from the asked intent, and pickSecond
 * clicks a cell and hands the picker's result back to the edit.
 */
package com.brasaria.bigcamerapro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.bigcamerapro.*;
import com.brasaria.bigcamerapro.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {
    /**
     * Opaque background colour. Its channels are R 0x30, G 0x80 and B 0xE0, which assertNear
     * compares in the saved JPEG's corner.
     */
    private static final int SKY = 0xFF3080E0;

    // As CreateGifActivity opens it (a sky background, a green cut-out with a red top-left), 2 s on.
    static EditActivity openEdit() {
        // The statics are filled before buildActivity, because setup runs the activity's create
        // path.
        CreateGifActivity.original = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        CreateGifActivity.original.eraseColor(SKY);
        CreateGifActivity.btmAsync = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas cut = new Canvas(CreateGifActivity.btmAsync);
        cut.drawColor(Color.GREEN);
        // clipRect limits the next drawColor to the 10x10 square at the origin, so only the
        // top-left turns red and the rest of the 40x20 cut-out stays green.
        cut.clipRect(0, 0, 10, 10);
        cut.drawColor(Color.RED);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent()).setup().get();
        // The first draw lays out rel. idleFor then runs whatever was posted with up to two
        // seconds' delay, and the second draw lays out what those tasks changed.
        Frames.draw(edit.rel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Frames.draw(edit.rel);
        return edit;
    }

    @Test
    public void backgroundFitsAndCutOutZoomsRotatesFlipsAndIsSaved() throws Exception {
        EditActivity edit = openEdit();
        // The 300x100 background must be scaled to fit rel while keeping its 3:1 ratio.
        assertFits(edit, shown(edit.mainimg), 300, 100);
        ((SeekBar) edit.findViewById(R.id.zoomseek)).setProgress(5);
        assertEquals(1.5f, edit.imageView.getScaleX(), 0.001f);
        // A horizontal flip moves the red square from x 0..9 to x 30..39 of the 40-wide bitmap, so
        // (35,5) turns red and (5,5) green. A second flip restores the original.
        edit.flip.performClick();
        Bitmap cut = shown(edit.imageView);
        assertTrue(cut.getPixel(35, 5) == Color.RED && cut.getPixel(5, 5) == Color.GREEN);
        edit.flip.performClick();
        assertEquals(Color.RED, shown(edit.imageView).getPixel(5, 5));
        // The 40x20 cut-out becomes 20x40. A clockwise quarter turn maps (x,y) to (19-y, x), so
        // the red square lands at x 10..19, y 0..9, and (15,5) is red.
        edit.rotat.performClick();
        cut = shown(edit.imageView);
        assertTrue(cut.getWidth() == 20 && cut.getPixel(15, 5) == Color.RED && cut.getPixel(5, 5) == Color.GREEN);

        // Redrawn so the frame's views hold the flipped, rotated state before the save captures
        // them.
        Frames.draw(edit.rel);
        edit.ivDone.performClick();
        Intent next = TestSupport.nextStartedActivity();
        File saved = new File(next.getStringExtra("path"));
        try {
            assertEquals(SaveImageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("/sdcard/" + edit.getString(R.string.app_name), saved.getParent());
            assertTrue(saved.getName(), saved.getName().matches("Image-\\d{13}\\.jpg"));
            Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
            // The JPEG has exactly the frame's on-screen pixel size.
            assertEquals(edit.layout_main_frame.getWidth() + "x" + edit.layout_main_frame.getHeight(),
                    jpeg.getWidth() + "x" + jpeg.getHeight());
            // Compression shifts colours a little, so a tolerance is used. The corner shows the
            // background and the centre falls on the green of the cut-out.
            assertNear(SKY, jpeg.getPixel(5, 5));
            assertNear(Color.GREEN, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        } finally {
            // Files are removed deepest first. File.delete on a directory only succeeds when it is
            // empty, so a folder that other files still use is left in place.
            saved.delete();
            saved.getParentFile().delete();
            saved.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void saveThatCannotBeWrittenSaysSoAndStays() throws Exception {
        EditActivity edit = openEdit();
        // A file where the folder goes: nothing can be written under it.
        File folder = new File("/sdcard/" + edit.getString(R.string.app_name));
        // createNewFile returns true only when nothing was at that path, so the assert also
        // catches a folder left by an earlier run.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try {
            edit.ivDone.performClick();
            assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
            // A failed save must not start SaveImageActivity.
            assertNull(shadowOf(edit).getNextStartedActivity());
        } finally {
            folder.delete();
            folder.getParentFile().delete();
        }
    }

    @Test
    public void backgroundKeepsItsRatioWhenTooTallOrPortrait() {
        EditActivity edit = openEdit();
        // A near-square 320x300 bitmap and a portrait 100x200 one must each come back from
        // bitmapResize inside rel, touching one side, with their own ratio.
        for (int[] size : new int[][] {{320, 300}, {100, 200}}) {
            AppHelper.bgbitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            assertFits(edit, edit.bitmapResize(), size[0], size[1]);
        }
    }

    @Test
    public void pickedBackgroundIsShownAndArrowOrBackLeaveTheEditAsItWas() throws Exception {
        EditActivity edit = openEdit();
        // The wallpaper button asks with request 111, and the second cell of R.id.recycler is
        // picked.
        Activity pick = pickSecond(edit, open(edit, edit.wallpaper, BackgroundActivity.class, 111), R.id.recycler);
        assertTrue(AppHelper.bgbitmap.sameAs(second(pick, "Bg", "Bg")));
        // The edit shows the very bitmap object held in AppHelper.bgbitmap, not an equal one.
        assertSame(AppHelper.bgbitmap, shown(edit.mainimg));
        // On the first pass the toolbar is clicked, and on the second a back key pair is sent.
        // Either way the picker must finish with result code 1, which the edit must ignore and
        // leave its drawable as it was.
        for (boolean arrow : new boolean[] {true, false}) {
            Drawable before = edit.mainimg.getDrawable();
            pick = open(edit, edit.wallpaper, BackgroundActivity.class, 111);
            ViewGroup toolbar = pick.findViewById(R.id.toolbar);
            // Every toolbar child is clicked, and only on the arrow pass.
            for (int i = 0; arrow && i < toolbar.getChildCount(); i++) {
                toolbar.getChildAt(i).performClick();
            }
            if (!arrow) {
                pick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                pick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(pick.isFinishing());
            assertEquals(1, shadowOf(pick).getResultCode());
            // The picker's own intent and result are handed back the way the framework would
            // deliver them.
            shadowOf(edit).receiveResult(pick.getIntent(), 1, shadowOf(pick).getResultIntent());
            assertSame(before, edit.mainimg.getDrawable());
        }
    }

    @Test
    public void pickedStickerJoinsTheFrameMovesAndIsDeleted() throws Exception {
        EditActivity edit = openEdit();
        // The sticker button asks with request 222. Its grid lists the "Anim" asset folder, while
        // the picture is read from "Animal".
        Activity pick = pickSecond(edit, open(edit, edit.sticker, AnimalActivity.class, 222), R.id.recycler_viewanimal);
        assertTrue(AppHelper.bmpsticker.sameAs(second(pick, "Anim", "Animal")));
        FrameLayout frame = edit.layout_main_frame;
        // The new StickerView is the frame's last child, so it draws and takes touches on top.
        View sticker = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(sticker instanceof StickerView);
        Frames.draw(frame);
        // Centred and unscaled; dragged by (30,10), it takes its delete control (top-left) along.
        int x = (frame.getWidth() - AppHelper.bmpsticker.getWidth()) / 2;
        int y = (frame.getHeight() - AppHelper.bmpsticker.getHeight()) / 2;
        Frames.touch(frame, MotionEvent.ACTION_DOWN, x + 40, y + 40);
        Frames.touch(frame, MotionEvent.ACTION_MOVE, x + 70, y + 50);
        Frames.touch(frame, MotionEvent.ACTION_UP, x + 70, y + 50);
        tap(frame, x + 30, y + 10);
        // The delete control removes the sticker from the frame, so it has no parent left.
        assertNull(sticker.getParent());
    }

    @Test
    public void stickerTakesOnlyTouchesOnItselfOrOnItsDeleteControlInEditAndComesToTheTop() {
        // Records, in order, which handler saw each tap.
        List<String> calls = new ArrayList<>();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View below = new View(parent.getContext());
        // Only ACTION_DOWN is recorded. The expression is true for every event, so below consumes
        // any gesture that reaches it.
        below.setOnTouchListener((v, e) -> e.getAction() != MotionEvent.ACTION_DOWN || calls.add("below"));
        StickerView sticker = new StickerView(parent.getContext());
        // A 40x40 bitmap centred in the 200x200 parent gives the 80..120 span.
        sticker.SetStickerBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() {
                calls.add("delete");
            }

            public void onEdit(StickerView s) {
                calls.add("edit");
            }

            public void onTop(StickerView s) {
                calls.add("top");
            }
        });
        parent.addView(below);
        parent.addView(sticker);
        // A plain View on top with no listener, so it lets touches fall through to the sticker and
        // below. It also gives the sticker something to rise above.
        parent.addView(new View(parent.getContext()));
        int exactly200 = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        parent.measure(exactly200, exactly200);
        parent.layout(0, 0, 200, 200);
        // The sticker spans 80..120; (75,75) is on the delete control but off the sticker.
        tap(parent, 30, 30);
        tap(parent, 100, 100);
        tap(parent, 75, 75);
        sticker.setInEdit(true);
        tap(parent, 75, 75);
        assertEquals(Arrays.asList("below", "edit", "top", "below", "delete"), calls);
        // The onTop listener only records, so the move to index 2 is made by the StickerView
        // itself.
        assertSame(sticker, parent.getChildAt(2));
    }

    /**
     * Clicks the button, checks the request code, builds the picker from the asked intent, then
     * idles the looper so posted work such as filling its grid has run.
     */
    private static Activity open(EditActivity edit, View button, Class<? extends Activity> picker, int request) {
        button.performClick();
        IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(request, asked.requestCode);
        Activity pick = Robolectric.buildActivity(picker, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pick;
    }

    // A tap on the second cell: RESULT_OK, handed back to the edit.
    private static Activity pickSecond(EditActivity edit, Activity pick, int grid) {
        ((RecyclerView) pick.findViewById(grid)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        shadowOf(edit).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        return pick;
    }

    // The picture named second in the listed folder, read from folder.
    private static Bitmap second(Activity a, String listed, String folder) throws Exception {
        // Index 1 of AssetManager.list is the second name as listed. It throws when the folder
        // holds fewer than two entries.
        return BitmapFactory.decodeStream(a.getAssets().open(folder + "/" + a.getAssets().list(listed)[1]));
    }

    // Inside rel, touching one of its sides, with the w:h ratio to a pixel.
    private static void assertFits(EditActivity edit, Bitmap b, int w, int h) {
        int relW = edit.rel.getWidth();
        int relH = edit.rel.getHeight();
        // Fits inside rel and touches at least one of its sides.
        assertTrue(b.getWidth() <= relW && b.getHeight() <= relH && (b.getWidth() == relW || b.getHeight() == relH));
        // Cross-multiplied so no division rounds. For w:h 300:100, a 599x200 bitmap gives
        // |59900-60000| = 100, under 300, so it passes, while 590x200 gives 1000 and fails.
        assertTrue(Math.abs(b.getWidth() * h - b.getHeight() * w) < Math.max(w, h));
    }

    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red, each to within 12. Alpha is not
        // compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12f);
        }
    }

    private static Bitmap shown(ImageView v) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void tap(View v, int x, int y) {
        // A tap is a down and an up at the same point, with no move between them.
        Frames.touch(v, MotionEvent.ACTION_DOWN, x, y);
        Frames.touch(v, MotionEvent.ACTION_UP, x, y);
    }
}
