/*
 * Drives the app's start-up under Robolectric by following the chain of activities it opens, from
 * the launcher intent onward. Each one is built and set up in turn until TestSupport's wait
 * returns no further start. Then the visible view tree of the last activity, and of any dialog
 * still showing, is printed through print, which walks views depth first. The backend created
 * first is stopped in finally, so it goes down even when a step throws.
 */
package com.brasaria.bigcamerapro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, from its launcher intent with its permissions granted, under
 * Robolectric, with the backend stand-in up; runs the main looper until the app settles and prints
 * the screen it reached. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn(null);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted before any activity is built, so permission checks made during setup find
            // them held.
            shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            // An implicit intent names no component and also ends the chain, as does a null from
            // nextStartedActivity after its ten-second wait.
            while (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Started: " + screen.getSimpleName());
                // setup() takes the activity through create, start, resume and visible, so work
                // posted from onCreate or onResume is queued before the next wait.
                activity = Robolectric.buildActivity(screen, intent).setup().get();
                intent = TestSupport.nextStartedActivity();
            }
            System.out.println("Screen reached: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            // ShadowDialog keeps the most recent dialog created in this run, which may already be
            // dismissed, hence the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        } finally {
            backend.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids carry package byte 0x7f, so this keeps the app's own views and skips
        // framework and unnamed ones, whose ids have no entry name to print.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            CharSequence word = view.getContentDescription();
            System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId())
                    + text + (word != null ? " [" + word + "]" : ""));
        }
        // Children keep the parent's indent, so the output is a flat list in tree order; a view
        // that is not VISIBLE hides its whole subtree through the return above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
