/*
 * Full-screen launch screen that reads stored ad settings, starts the ad SDKs and the preference
 * store, saves the device's ANDROID_ID, then asks for permissions. Granted and denied results take
 * the same path: after 500 ms, getID queries the backend if a network is available, otherwise
 * openFirstActivity runs at once. Forever-denied finishes and opens the settings screen. getID's
 * reply decides between FirstActivity, an update dialog, or the same fallback.
 */
package com.brasaria.bigcamerapro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;
import com.brasaria.bigcamerapro.permissionhelper.ActivityManagePermission;
import com.brasaria.bigcamerapro.permissionhelper.PermissionResult;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.preference.PowerPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ActivityManagePermission {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Runs before any network call, so ad data already stored is loaded even when offline.
        ADHelper.getData(SplashActivity.this);

        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        // Initialised here, before the device ID is written to its default file below.
        PowerPreference.init(this);
        // Getting unique DeviceID
        try {
            // Any exception is swallowed; the ID then stays unset and getParams sends "NA" in its
            // place.
            String unique_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            PowerPreference.getDefaultFile().setString(ADHelper.PREF_UNIQUE_ID, unique_id);
        } catch (Exception e) {
        }

        askCompactPermissions(new String[]{"android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                // Both result branches wait 500 ms and then make the same network-or-fallback
                // choice.
                new Handler().postDelayed(() -> {
                    if (ADHelper.isNetworkAvailable(SplashActivity.this)) {
                        getID();
                    } else {
                        openFirstActivity();
                    }
                }, 500);
            }

            @Override
            public void permissionDenied() {
                new Handler().postDelayed(() -> {
                    if (ADHelper.isNetworkAvailable(SplashActivity.this)) {
                        getID();
                    } else {
                        openFirstActivity();
                    }
                }, 500);
            }

            @Override
            public void permissionForeverDenied() {
                // Finishes this screen and then opens the app's system settings page, where the
                // permission can be granted by hand.
                Toast.makeText(SplashActivity.this, "We can not work * Permission!", Toast.LENGTH_SHORT).show();
                finish();
                openSettingsApp(SplashActivity.this);
            }
        });
    }

    /**
     * POSTs the app identity as form fields. Status "success" saves the raw response and goes to
     * FirstActivity. Status "update" shows the update dialog and stays on this screen. Any other
     * status, unparseable JSON or a network error falls back to openFirstActivity.
     */
    private void getID() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/android/api/getTikoID",
                response -> {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // The status is lower-cased before comparing, so "SUCCESS" and "success"
                        // match; a missing status key throws JSONException and lands in
                        // openFirstActivity.
                        if ("success".equals(jsonObj.getString("status").toLowerCase())) {
                            // The raw response is saved first and read back with getData, so
                            // FirstActivity starts with the new settings.
                            ADHelper.saveData(SplashActivity.this, response);
                            ADHelper.getData(SplashActivity.this);
                            Intent intent = new Intent();
                            intent.setClass(SplashActivity.this, FirstActivity.class);
                            intent.putExtra("isStart", true);
                            startActivity(intent);
                            finish();
                        } else if ("update".equals(jsonObj.getString("status").toLowerCase())) {
                            // Nothing navigates on this branch; the splash stays behind the
                            // dialog.
                            showDialog(SplashActivity.this, jsonObj.getString("package_name"));
                        } else {
                            openFirstActivity();
                        }
                    } catch (JSONException e) {
                        openFirstActivity();
                    }
                },
                error -> openFirstActivity()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_name", SplashActivity.this.getString(R.string.app_name));
                params.put("package_name", SplashActivity.this.getPackageName());
                params.put("version_code", "2");
                // Falls back to "NA" when no device ID was stored in onCreate.
                params.put("unique_id", PowerPreference.getDefaultFile().getString(ADHelper.PREF_UNIQUE_ID, "NA"));
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Matches getParams, whose map Volley sends form-encoded as the POST body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        // The first argument is the initial timeout in milliseconds. Timeout, retries and backoff
        // use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is built for this one request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Shared fallback for offline, error, unparseable reply and unknown status; it reloads stored
     * ad data and opens FirstActivity with isStart true.
     */
    private void openFirstActivity() {
        ADHelper.getData(SplashActivity.this);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, FirstActivity.class);
        intent.putExtra("isStart", true);
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("ConstantConditions")
    private void showDialog(Context context, String package_name) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Cancelable, so tapping outside closes the dialog and leaves the user on the splash with
        // no navigation.
        dialog.setCancelable(true);

        TextView mTxtTitle = dialog.findViewById(R.id.txtTitle);
        mTxtTitle.setText("Please update the app");

        AppCompatButton btnExit = dialog.findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The server's package_name is parsed directly as a Uri, so it must be a full
                    // URI; an exception such as no matching activity is caught and only printed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(package_name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
