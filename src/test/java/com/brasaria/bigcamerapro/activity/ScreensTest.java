/*
 * Drives the screens around the editor: home, the main menu, the saved picture, the My work grid,
 * the paged viewer and the privacy page. Each test starts a screen through setup, clicks its views
 * or sends keys, then reads what it started from the activity's shadow. setUp empties
 * FileProvider's static cache, creates a fresh provider so shared files resolve to content URIs,
 * and loads ADHelper's settings. Files that picture writes, and any folders it had to create, are
 * kept in made and deleted after each test, each file before its folder.
 */
package com.brasaria.bigcamerapro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;
import com.brasaria.bigcamerapro.TestSupport;
import com.brasaria.bigcamerapro.ads.MoreAppActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.*;

/** Home, the main menu, the saved-picture screen, My work, the viewer and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * picture puts each file at the front and appends the missing folders deepest first. For two
     * pictures in a new folder the list reads [Image-2, Image-1, folder, parent...], so each
     * folder is already empty when its turn comes.
     */
    private final List<File> made = new ArrayList<>();
    /**
     * Set by myWork. older is 40 px and newer 80 px, so the two files differ in length.
     */
    private File older, newer;

    @Before
    public void setUp() {
        // FileProvider caches its roots statically; they would be an earlier test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Created after the cache is cleared, so the provider the resolver uses has no roots from
        // an earlier test.
        ContentProviderController.of(new FileProvider()).create();
        ADHelper.getData(app);
    }

    @After
    public void cleanUp() {
        made.forEach(File::delete);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> screen) {
        // setup takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
    }

    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null when nothing was started, which lets tests assert that a cancelled result opens
        // nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Sends down then up. When a listener is given, each key goes to it first and reaches the
     * activity only if the listener returns false.
     */
    private static void back(Activity activity, View.OnKeyListener first, View view) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (first == null || !first.onKey(view, KeyEvent.KEYCODE_BACK, key)) {
                activity.dispatchKeyEvent(key);
            }
        }
    }

    private File picture(File dir, String name, int size) throws IOException {
        // Climbs from dir until it reaches a folder that exists, recording every folder it passes
        // so the cleanup also removes them.
        for (File d = dir; !d.exists(); d = d.getParentFile()) {
            made.add(d);
        }
        made.add(0, new File(dir, name));
        return TestSupport.writePicture(made.get(0), size, size, Color.RED);
    }

    private ActivityController<MyWorkActivity> myWork() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        older = picture(dir, "Image-1.jpg", 40);
        newer = picture(dir, "Image-2.jpg", 80);
        return start(MyWorkActivity.class);
    }

    private static void tap(MyWorkActivity work, int cell, int id) {
        // Idles so the grid has laid out its cells. Otherwise getChildAt can return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) work.findViewById(R.id.gridview)).getChildAt(cell).findViewById(id).performClick();
    }

    private static void answer(Activity activity, int button, int choice) {
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Shares go through a chooser, so the send intent itself is read from its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private long size(Intent send, String scheme) throws IOException {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A null scheme accepts any URI. The stat size then identifies which file was shared by
        // its length.
        assertTrue(scheme == null || scheme.equals(stream.getScheme()));
        return app.getContentResolver().openFileDescriptor(stream, "r").getStatSize();
    }

    @Test
    public void homeOpensMenuAndStorePage() {
        FirstActivity home = start(FirstActivity.class).get();
        home.findViewById(R.id.ivStart).performClick();
        assertEquals(MainActivity.class.getName(), opened(home));

        // With activity checking on, startActivity throws when nothing resolves the intent. That
        // makes the first rate click fall back to the toast, and after the market entry is added
        // the second click starts the store intent without a new toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.ivRate).performClick();
        assertEquals("couldn't launch the market", ShadowToast.getTextOfLatestToast());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brasaria.bigcamerapro"));
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "m";
        market.activityInfo.name = "m.S";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, market);
        home.findViewById(R.id.ivRate).performClick();
        assertTrue(store.filterEquals(shadowOf(home).getNextStartedActivity()));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void homeBackLeavesForMoreAppsWithOrWithoutAds() {
        // Four settings: none, every ad kind, only fb_interstitial, and only an_interstitial. In
        // each case back must open MoreAppActivity and finish home.
        String[] settings = {"{}", "{\"ads\":{\"am_interstitial\":[\"a1\",\"a2\"],\"fb_interstitial\":[\"f1\",\"f2\"],"
                + "\"an_interstitial\":\"n1\",\"am_banner\":[\"b\",\"b\",\"b\",\"b\",\"b\",\"b\",\"b\"]}}",
                "{\"ads\":{\"fb_interstitial\":[\"f1\",\"f2\"]}}", "{\"ads\":{\"an_interstitial\":\"n1\"}}"};
        for (String s : settings) {
            ADHelper.saveData(app, s);
            // Saved and then read back, so ADHelper's statics hold s before home starts.
            ADHelper.getData(app);
            FirstActivity home = start(FirstActivity.class).get();
            back(home, null, null);
            assertEquals(s, MoreAppActivity.class.getName(), opened(home));
            assertTrue(s, home.isFinishing());
        }
        MoreAppActivity more = start(MoreAppActivity.class).get();
        // Back on MoreAppActivity finishes it.
        back(more, null, null);
        assertTrue(more.isFinishing());
    }

    @Test
    public void menuOpensScreensAndGalleryPhoto() {
        MainActivity menu = start(MainActivity.class).get();
        menu.findViewById(R.id.ivMyWork).performClick();
        assertEquals(MyWorkActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.ivPrivacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(menu));

        menu.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A cancelled pick starts nothing. An OK result passes the picked URI on as the data of
        // CreateGifActivity.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(opened(menu));
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent cut = shadowOf(menu).getNextStartedActivity();
        assertEquals(CreateGifActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(photo, cut.getData());
    }

    @Test
    public void menuCameraShotOpensCutOut() throws IOException {
        MainActivity menu = start(MainActivity.class).get();
        menu.findViewById(R.id.ivCamera).performClick();
        Intent shot = shadowOf(menu).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target is a URI of the app's own FileProvider.
        assertEquals("com.brasaria.bigcamerapro.provider", output.getAuthority());
        shadowOf(menu).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertNull(opened(menu));
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[123]); // the camera app's shot
        }
        // The OK result carries no data intent, so CreateGifActivity must be given the file the
        // menu handed out. Its length of 123 shows this.
        shadowOf(menu).receiveResult(shot, Activity.RESULT_OK, null);
        Intent cut = shadowOf(menu).getNextStartedActivity();
        assertEquals(CreateGifActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(123, new File(cut.getData().getPath()).length());
    }


    @Test
    public void savedPictureShowsSharesAndDeletes() throws IOException {
        // nanoTime keeps the name distinct from pictures of earlier runs.
        File file = picture(new File("/sdcard/" + app.getString(R.string.app_name)), "Image-" + System.nanoTime() + ".jpg", 40);
        SaveImageActivity saved = Robolectric.buildActivity(SaveImageActivity.class,
                new Intent(app, SaveImageActivity.class).putExtra("path", file.getPath())).setup().get();
        ImageView image = saved.findViewById(R.id.imageView);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        saved.findViewById(R.id.btnShare).performClick();
        Intent send = shared(saved);
        // Shared as a content URI whose size matches the file.
        assertEquals(file.length(), size(send, "content"));

        // No closes the dialog and keeps the file. Yes deletes it, shows the toast and opens the
        // menu.
        answer(saved, R.id.btnDelete, R.id.txtNo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(file.exists());
        answer(saved, R.id.btnDelete, R.id.txtYes);
        assertFalse(file.exists());
        assertEquals("Delete Image From SD-Card", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), opened(saved));
    }

    @Test
    public void myWorkListsOpensSharesAndDeletes() throws IOException {
        MyWorkActivity work = myWork().get();
        // imagePaths lists Image-2 before Image-1, so cell 1 is the older picture.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), MyWorkActivity.imagePaths);
        assertEquals(2, ((GridView) work.findViewById(R.id.gridview)).getAdapter().getCount());

        tap(work, 1, R.id.imgIcon);
        Intent open = shadowOf(work).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("pos", -1));

        tap(work, 1, R.id.imgShare);
        Intent send = shared(work);
        // Any URI scheme is accepted here, but the length must be the older picture's.
        assertEquals(older.length(), size(send, null));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.my_url) + app.getPackageName()));

        tap(work, 1, R.id.imgDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertFalse(older.exists());
        // Besides the file, a content resolver delete is issued whose first selection argument is
        // the file's canonical path.
        assertEquals(older.getCanonicalPath(), shadowOf(app.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        // After deleting, the grid restarts itself and finishes.
        assertEquals(MyWorkActivity.class.getName(), opened(work));
        assertTrue(work.isFinishing());
    }


    @Test
    public void viewerSharesAndDeletesShownPicture() throws IOException {
        MyWorkActivity work = myWork().get();
        tap(work, 1, R.id.imgIcon);
        DisplayImageActivity viewer = Robolectric.buildActivity(DisplayImageActivity.class,
                shadowOf(work).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);

        viewer.findViewById(R.id.btnShare).performClick();
        Intent send = shared(viewer);
        assertEquals(newer.length(), size(send, "content"));

        answer(viewer, R.id.btnDelete, R.id.txtYes);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The viewer returns RESULT_OK to its caller and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
    }


    @Test
    public void privacyPolicyShowsAssetPageAndStepsBack() throws IOException {
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class).get();
        // A waiting dialog shows until the page is reported finished.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        WebView web = policy.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        assertEquals("file:///android_asset/privacy_policy.html", page.getLastLoadedUrl());
        // Throws if the page is missing from the assets.
        policy.getAssets().open("privacy_policy.html").close();
        // The WebViewClient callback is called directly, and the dialog must close on it.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertFalse(wait.isShowing());

        // A device's WebView calls its OnKeyListener first; Robolectric's doesn't.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // While the page can go back, back steps the WebView back once and the screen stays. Once
        // it can't, back finishes the screen.
        page.setCanGoBack(true);
        back(policy, keys, web);
        // Runs anything the listener posted before goBack is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(policy.isFinishing());
        page.setCanGoBack(false);
        back(policy, keys, web);
        assertTrue(policy.isFinishing());
    }
}
