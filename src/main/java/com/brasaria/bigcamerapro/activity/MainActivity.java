/*
 * The main menu sends a gallery pick or a camera shot through startActivityForResult.
 * onActivityResult turns either answer into a URI and passes it as the data of an intent for
 * CreateGifActivity. photoFile carries the camera's target file from the tap to its result. The
 * bottom banner comes from ADHelper slot 7.
 */
package com.brasaria.bigcamerapro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;

import java.io.File;

/**
 * The main menu: pick a photo from the gallery or take one with the camera, then cut it out in
 * CreateGifActivity; or open my work or the privacy policy.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private static final int PICK_GALLERY = 1;
    private static final int PICK_CAMERA = 2;

    /**
     * Set on each camera tap and read when its result arrives; it is a plain field, so it lives
     * only as long as this activity instance.
     */
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ads.
        LinearLayout adView = findViewById(R.id.adView);
        // One eleventh of the screen height, e.g. 200 px on a 2200 px screen, reserved whether or
        // not a banner is added.
        adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // If getData has not filled the banner list, or slot 7 is "NA", showAdMobBanner adds
        // nothing and the container stays empty.
        ADHelper.showAdMobBanner(7, MainActivity.this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // An empty title keeps the toolbar from showing the activity label.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        AppCompatImageView ivGallery = findViewById(R.id.ivGallery);
        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's answer carries the chosen image's content URI as its data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_GALLERY);
            }
        });

        AppCompatImageView ivCamera = findViewById(R.id.ivCamera);
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes the shot into this file through the FileProvider.
                photoFile = new File(getCacheDir(), "camera-" + System.currentTimeMillis() + ".jpg");
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", photoFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write the shot through the content URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, PICK_CAMERA);
            }
        });

        AppCompatImageView ivMyWork = findViewById(R.id.ivMyWork);
        ivMyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyWorkActivity.class));
            }
        });

        AppCompatImageView ivPrivacy = findViewById(R.id.ivPrivacy);
        ivPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot leaves the menu as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        // A gallery answer with no data intent leaves uri null, so nothing starts.
        if (requestCode == PICK_GALLERY && data != null) {
            uri = data.getData();
        } else if (requestCode == PICK_CAMERA && photoFile != null) {
            // The camera writes into photoFile, so the file URI of that file is passed on, not the
            // content URI given to the camera.
            uri = Uri.fromFile(photoFile);
        }
        // An unknown request code or missing data leaves uri null and the menu as it was.
        if (uri != null) {
            Intent intent = new Intent(MainActivity.this, CreateGifActivity.class);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
