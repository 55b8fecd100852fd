/*
 * Launches SplashActivity from the package's launch intent, with its permissions granted or not,
 * and checks where it leads. Home is FirstActivity with isStart set: it opens when the answer
 * reports the current version, and also when there is no backend, no network, or a server that
 * never replies. A changed version code brings an update dialog, and permissions refused for good
 * send the user to app settings. Tests that need it build a BackendStandIn, which stopBackend
 * stops afterwards. The last test drives ActivityManagePermission directly and records which
 * PermissionResult callback each answer reaches.
 */
package com.brasaria.bigcamerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;
import com.brasaria.bigcamerapro.TestSupport;
import com.brasaria.bigcamerapro.permissionhelper.ActivityManagePermission;
import com.brasaria.bigcamerapro.permissionhelper.PermissionResult;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Granted all together when launch is asked to, so the splash has nothing to request.
     */
    private static final String[] PERMISSIONS = {"android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that build none, and stopBackend skips it.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private SplashActivity launch(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        // The same intent a launcher would send for this package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void currentVersionSavesTheAnswerAndOpensHome() throws Exception {
        backend = new BackendStandIn(null);
        launch(true);
        Intent next = TestSupport.nextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStart", false));
        // The answer's ad units are copied into ADHelper's statics. Clearing one and reloading
        // with getData proves the answer was also saved, including at least ten banner units.
        assertEquals("am-interstitial-1", ADHelper.AMInterstitial);
        ADHelper.AMInterstitial = null;
        ADHelper.getData(app);
        assertEquals("am-interstitial-1", ADHelper.AMInterstitial);
        assertEquals("am-banner-9", ADHelper.strAMBanner.get(9));
    }

    @Test
    public void olderVersionAsksForTheUpdate() throws Exception {
        Properties settings = new Properties();
        // The backend.settings system property names the properties file. A copy with this
        // package's version_code set to 3 is written to a temp file for the BackendStandIn.
        try (FileInputStream in = new FileInputStream(System.getProperty("backend.settings"))) {
            settings.load(in);
        }
        settings.setProperty(app.getPackageName() + ".version_code", "3");
        File file = File.createTempFile("apps", ".properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            settings.store(out, null);
        }
        backend = new BackendStandIn(file.getPath());
        SplashActivity splash = launch(true);
        // The answer arrives off the main thread, so the test polls up to 100 times. Each round
        // runs 100 ms of looper time and sleeps 100 ms, about ten seconds in all.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please update the app", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        // btnExit opens the update link with ACTION_VIEW, and the splash is not finished.
        dialog.findViewById(R.id.btnExit).performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(settings.getProperty(app.getPackageName() + ".update_link"), view.getDataString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void withoutTheBackendOrOfflineHomeOpensWithTheSavedSettings() throws Exception {
        // No backend is built here, so home must open with the ad unit from this saved answer.
        ADHelper.saveData(app, "{\"status\":\"success\",\"ads\":{\"an_interstitial\":\"saved-unit\"}}");
        launch(true);
        assertEquals(FirstActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        assertEquals("saved-unit", ADHelper.ANInterstitial);

        // With no active network the splash must still open home.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch(true);
        assertEquals(FirstActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backendThatNeverAnswersTimesOutAndHomeOpens() throws Exception {
        try (ServerSocket stalled = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
            launch(true);
            Intent next = TestSupport.nextStartedActivity();
            // A null intent becomes a failed assert instead of a NullPointerException.
            assertEquals(FirstActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void permissionsRefusedForGoodCloseTheSplashAndOpenSettings() {
        SplashActivity splash = launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Every requested permission is answered as denied.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertEquals("We can not work * Permission!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void permissionAnswers() {
        ActivityManagePermission activity = Robolectric.buildActivity(ActivityManagePermission.class).setup().get();
        List<String> answers = new ArrayList<>();
        PermissionResult result = new PermissionResult() {
            public void permissionGranted() {
                answers.add("granted");
            }

            public void permissionDenied() {
                answers.add("denied");
            }

            public void permissionForeverDenied() {
                answers.add("forever");
            }
        };
        String camera = "android.permission.CAMERA";
        String[] asked = {camera, "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Storage is already granted, so only the camera is requested.
        shadowOf(app).grantPermissions(asked[1]);
        activity.askCompactPermissions(asked, result);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(camera), Arrays.asList(request.requestedPermissions));
        int code = request.requestCode;
        String[] cameraOnly = {camera};
        // Granted calls permissionGranted. Denied while a rationale should be shown calls
        // permissionDenied. Denied with no rationale calls permissionForeverDenied.
        activity.onRequestPermissionsResult(code, cameraOnly, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        activity.onRequestPermissionsResult(code, cameraOnly, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        activity.onRequestPermissionsResult(code, cameraOnly, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(app).grantPermissions(camera);
        // With both permissions now held, asking again calls permissionGranted directly.
        activity.askCompactPermissions(asked, result);
        assertEquals(Arrays.asList("granted", "denied", "forever", "granted"), answers);
    }
}
