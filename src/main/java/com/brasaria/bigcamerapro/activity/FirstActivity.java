/*
 * Start screen: the start button opens MainActivity and the rate button opens the store listing,
 * with a banner at the bottom. In onCreate, AdMob, Facebook and Appnext interstitials are each
 * preloaded when their ID in ADHelper is set and not "NA". A back press goes to MoreAppActivity,
 * first showing one loaded interstitial in a fixed order, and intentAfterInterstitial then starts
 * the screen and closes the task. canLoadInterstitial follows the lifecycle so ads appear only
 * while this screen is in front, and isBackPressed tells intentAfterInterstitial whether to finish
 * the task.
 */
package com.brasaria.bigcamerapro.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;
import com.brasaria.bigcamerapro.ads.MoreAppActivity;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FirstActivity extends AppCompatActivity {

    /**
     * AdMob interstitial. It is null while loading or after a failed load, and is reloaded after
     * being dismissed.
     */
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private Interstitial appNextInterstitial;
    private Dialog progressDialog;
    /**
     * True between onStart/onResume and the next onPause/onStop/onDestroy, so an interstitial is
     * shown only while this screen is in the foreground.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Set by onBackPressed so intentAfterInterstitial finishes the task after starting the next
     * screen; it is reset there once used.
     */
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // ads.
        LinearLayout adView = findViewById(R.id.adView);
        // The banner slot is at least one eleventh of the screen height.
        adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(6, FirstActivity.this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        AppCompatImageView ivStart = findViewById(R.id.ivStart);
        ivStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        AppCompatImageView ivRate = findViewById(R.id.ivRate);
        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens this package's store listing. If no app can handle the view intent, a
                // toast is shown instead of crashing.
                final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FirstActivity.this, "couldn't launch the market", Toast.LENGTH_LONG).show();
                }
            }
        });

        // ads.
        if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA")) {
            loadAdMobInterstitial(0);
        }
        if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA")) {
            loadFacebookInterstitial(0);
        }
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            loadAppNextInterstitial();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads to MoreAppActivity instead of simply closing. Only one network is tried, in
        // the order AdMob, Facebook, Appnext. With none configured, the screen switches at once
        // and finishAffinity closes this task.
        isBackPressed = true;
        Intent intent = new Intent(FirstActivity.this, MoreAppActivity.class);

        if (ADHelper.AMInterstitial2 != null && !ADHelper.AMInterstitial2.equals("NA")) {
            // Index 1 only picks the ID-list entry used to reload after the ad; the ad shown is
            // the one loaded in onCreate.
            showAdMobInterstitial(1, intent);
        } else if (ADHelper.FBInterstitial2 != null && !ADHelper.FBInterstitial2.equals("NA")) {
            showFacebookInterstitial(1, intent);
        } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            showAppNextInterstitial(intent);
        } else {
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // ads.
        canLoadInterstitial = false;
        // All lifecycle callbacks dismiss a progress dialog that is still showing, so it is not
        // left over the window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // ads.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // ads.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ads.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // ads.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // ads.
    private void showProgressDialog() {
        // Wait dialog with no title bar, which the user cannot cancel, shown on a transparent
        // window background.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
    }

    // ads.
    private void loadAdMobInterstitial(final int index) {
        // Cleared first, so showAdMobInterstitial treats the ad as unavailable until the load
        // callback stores a new one.
        adMobInterstitial = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(FirstActivity.this, ADHelper.strAMInterstitial.get(index), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adMobInterstitial = null;
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
                super.onAdLoaded(interstitialAd);
            }
        });
    }

    // ads.
    private void showAdMobInterstitial(final int index, final Intent intent) {
        try {
            // When an ad is ready and the screen is in front, the ad is shown and navigation waits
            // for dismissal or a show failure. Otherwise a fresh load starts and navigation
            // happens at once. Any exception also navigates.
            if (adMobInterstitial != null && canLoadInterstitial) {
                adMobInterstitial.show(FirstActivity.this);
                adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadAdMobInterstitial(index);
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError IError) {
                        intentAfterInterstitial(intent);
                    }
                });
            } else {
                loadAdMobInterstitial(index);
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    // ads.
    private void loadFacebookInterstitial(final int index) {
        // Each call replaces the Facebook ad object with a new one for the chosen list entry. An
        // "NA" placement skips loading.
        fbInterstitial = new com.facebook.ads.InterstitialAd(FirstActivity.this, ADHelper.strFBInterstitial.get(index));
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();
            fbInterstitial.buildLoadAdConfig().withAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }
            });
        }
    }

    // ads.
    private void showFacebookInterstitial(final int index, final Intent intent) {
        try {
            // If Facebook was never set up, fbInterstitial is null, so this call throws and the
            // catch still navigates.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {
                fbInterstitial.show();
                fbInterstitial.buildLoadAdConfig().withAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After dismissal a new ad is requested for the same index, then
                        // navigation proceeds. An error navigates without reloading.
                        loadFacebookInterstitial(index);
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }
                });
            } else {
                loadFacebookInterstitial(index);
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    // ads.
    private void loadAppNextInterstitial() {
        // Appnext has one placement ID, so no index is taken; "NA" skips loading.
        appNextInterstitial = new Interstitial(FirstActivity.this, ADHelper.ANInterstitial);
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();
            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String placementID, AppnextAdCreativeType appnextAdCreativeType) {
                }
            });
        }
    }

    // ads.
    private void showAppNextInterstitial(final Intent intent) {
        try {
            // Same pattern as AdMob, except that nothing is reloaded when no ad is ready.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });
                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String error) {
                        intentAfterInterstitial(intent);
                    }
                });
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    // ads.
    private void intentAfterInterstitial(final Intent intent) {
        // Exit point for each show method. It dismisses the progress dialog and starts the target.
        // For a back press it also calls finishAffinity, which finishes this activity and those
        // below it in the task with the same affinity, so going back from MoreAppActivity does not
        // return here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startActivity(intent);
        if (isBackPressed) {
            isBackPressed = false;
            finishAffinity();
        }
    }
}
