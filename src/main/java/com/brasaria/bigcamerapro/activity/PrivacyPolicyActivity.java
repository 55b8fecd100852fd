/*
 * Shows the privacy policy bundled as an HTML asset in a WebView, with a non-cancelable progress
 * dialog covering the screen until a page finishes loading. MyWebClient keeps every followed link
 * inside the same WebView and dismisses the dialog in onPageFinished. A key listener turns the
 * back key into a history step by posting message 1 to the handler, which calls webViewGoBack.
 */
package com.brasaria.bigcamerapro.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    ProgressDialog pDialog;
    WebView webView;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * activity, the main thread; only what == 1 does anything.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PrivacyPolicyActivity.this.webViewGoBack();
                    return;
                default:
                    return;
            }
        }
    };

    private void webViewGoBack() {
        this.webView.goBack();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        LinearLayout linearLayout = findViewById(R.id.adView);
        // The banner gets at least one eleventh of the screen height.
        linearLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(9, this, linearLayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon finishes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = toolbar.getNavigationIcon();
            if (upArrow != null) {
                // API 29 and later tint with a BlendModeColorFilter; older releases use the
                // PorterDuff overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upArrow.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(this, R.color.colorWhite), BlendMode.SRC_ATOP));
                } else {
                    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        this.webView = findViewById(R.id.webView);
        this.pDialog = new ProgressDialog(this);
        this.pDialog.setMessage("Please wait...");
        // Not cancelable, so the user can't close it before onPageFinished dismisses it.
        this.pDialog.setCancelable(false);
        this.pDialog.show();
        // The client is set before loadUrl so the first load already reports to onPageFinished.
        this.webView.setWebViewClient(new MyWebClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Loads from the app's assets folder, so no network is needed for the first page.
        this.webView.loadUrl("file:///android_asset/privacy_policy.html");
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Consumes only the back key's release, and only while the WebView has
                // history. Otherwise it returns false so the activity handles the key normally.
                // The back step is posted to the handler rather than run inline.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP
                        || !PrivacyPolicyActivity.this.webView.canGoBack()) {
                    return false;
                }
                PrivacyPolicyActivity.this.handler.sendEmptyMessage(1);
                return true;
            }
        });
    }

    private class MyWebClient extends WebViewClient {
        private MyWebClient() {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true after loading the URL here keeps every link inside this WebView instead
         * of handing it to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each finished page, including followed links, so it is called again on a
            // dialog that is already dismissed.
            PrivacyPolicyActivity.this.pDialog.dismiss();
        }
    }
}
