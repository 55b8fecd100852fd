/*
 * Shows one image file passed in the "path" extra and offers share and delete actions. Share hands
 * the file to other apps through a FileProvider content URI. Delete asks for confirmation in a
 * dialog, removes the file, reports the result in a toast and opens MainActivity.
 */
package com.brasaria.bigcamerapro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;

import java.io.File;
import java.util.Objects;

public class SaveImageActivity extends AppCompatActivity {
    ImageView imageView;
    /**
     * Filesystem path from the launching intent; both button handlers read it.
     */
    String path;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveimages);
        LinearLayout linearLayout = findViewById(R.id.adView);
        // The banner gets at least one eleventh of the screen height, e.g. 200 px on a 2200 px
        // display.
        linearLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(0, this, linearLayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon finishes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = toolbar.getNavigationIcon();
            if (upArrow != null) {
                // API 29 and later use BlendModeColorFilter; older releases use the PorterDuff
                // overload; both tint the arrow white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upArrow.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(this, R.color.colorWhite), BlendMode.SRC_ATOP));
                } else {
                    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        this.imageView = findViewById(R.id.imageView);
        // Expects a String extra under "path" naming the image file.
        this.path = getIntent().getExtras().getString("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Default options decode at full size; a file that can't be decoded yields null and an
        // empty view.
        Bitmap bitmap = BitmapFactory.decodeFile(this.path, options);
        this.imageView.setImageBitmap(bitmap);

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                File file = new File(path);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // The authority is the package name plus ".provider" and must match the provider
                // declared for the app; getUriForFile throws IllegalArgumentException for a file
                // outside the provider's configured paths.
                Uri downloadedUri = FileProvider.getUriForFile(SaveImageActivity.this, getPackageName() + ".provider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, downloadedUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        });

        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(SaveImageActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_delete);
                // A transparent window background lets the dialog layout's own shape show.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                AppCompatTextView txtNo = dialog.findViewById(R.id.txtNo);
                AppCompatTextView txtYes = dialog.findViewById(R.id.txtYes);
                txtYes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // File.delete returns false when the file is missing or can't be removed,
                        // which picks the second toast text.
                        boolean deleted = new File(SaveImageActivity.this.path).delete();
                        Toast.makeText(SaveImageActivity.this.getApplicationContext(), deleted ? "Delete Image From SD-Card" : "Image not deleted", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // MainActivity is started without finishing this screen, so it stays in
                        // the back stack.
                        Intent i = new Intent(SaveImageActivity.this, MainActivity.class);
                        SaveImageActivity.this.startActivity(i);
                    }
                });

                txtNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
    }
}
