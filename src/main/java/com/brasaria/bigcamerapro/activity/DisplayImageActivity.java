/*
 * Shows the images listed in MyWorkActivity.imagePaths as swipeable pages, starting at the index
 * passed in the "pos" extra, with a banner area below and share and delete buttons. Each path is
 * decoded into its own ImageView when the activity is created. ImagePagerAdapter then hands those
 * views to the ViewPager. The page listener keeps position equal to the page on screen. The share
 * and delete handlers read that position to find the file path. Deleting ends the activity and
 * reports RESULT_OK only if the file was actually removed.
 */
package com.brasaria.bigcamerapro.activity;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DisplayImageActivity extends AppCompatActivity {

    Bitmap image_bit;
    ViewPager pager;
    ImagePagerAdapter pageradapter;
    int pos = 0;
    int position = 0;
    List<ImageView> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displayimage);
        final LinearLayout layout = findViewById(R.id.adView);
        // The banner's minimum height is one eleventh of the screen height; for example, a 2200 px
        // tall display gives 2200 / 11 = 200 px.
        int height = getResources().getDisplayMetrics().heightPixels;
        int s = height / 11;
        layout.setMinimumHeight(s);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(4, DisplayImageActivity.this, layout);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = toolbar.getNavigationIcon();
            if (upArrow != null) {
                // BlendModeColorFilter exists only from API 29 (Q), so older devices tint the up
                // arrow through the PorterDuff overload, which gives the same SRC_ATOP white tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upArrow.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(this, R.color.colorWhite), BlendMode.SRC_ATOP));
                } else {
                    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        pager = findViewById(R.id.pager);

        Intent intent = getIntent();

        // pos defaults to 0 when the extra is missing; position starts equal to it and then
        // follows the selected page, so the buttons act on the visible image.
        pos = intent.getIntExtra("pos", 0);
        position = pos;
        // Builds the views in the same order as imagePaths, so page index i, images.get(i) and
        // imagePaths.get(i) all refer to the same file.
        for (int i = 0; i < MyWorkActivity.imagePaths.size(); i++) {
            image_bit = BitmapFactory.decodeFile(new File(MyWorkActivity.imagePaths.get(i)).getAbsolutePath());

            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(image_bit);
            images.add(imageView);
        }

        pageradapter = new ImagePagerAdapter(images);
        pager.setAdapter(pageradapter);
        pager.setCurrentItem(pos);
        // Only onPageSelected does any work; it is the one place that keeps position in step with
        // swipes.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int selectedPosition) {
                position = selectedPosition;
            }
        });

        AppCompatButton btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position indexes imagePaths directly, relying on the one-to-one order set up
                // when the pages were built.
                File f = new File(MyWorkActivity.imagePaths.get(position));
                Uri myUri = null;

                Intent shareIntent = new Intent();

                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // The authority is the package name plus ".provider"; FileProvider throws
                // IllegalArgumentException if no provider is registered under that authority or
                // the file lies outside its configured paths.
                myUri = FileProvider.getUriForFile(DisplayImageActivity.this, getPackageName() + ".provider",
                        f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));

            }
        });

        AppCompatButton btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(DisplayImageActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_delete);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                AppCompatTextView cancelButton = dialog.findViewById(R.id.txtNo);

                AppCompatTextView txtYes = dialog.findViewById(R.id.txtYes);
                txtYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A missing file is not an error here; deleted simply stays false, which
                        // shows "Image not deleted" and returns RESULT_CANCELED.
                        File file = new File(MyWorkActivity.imagePaths.get(position));
                        boolean deleted = false;
                        if (file.exists()) {
                            deleted = file.delete();
                        }
                        Toast.makeText(getApplicationContext(), deleted ? "Image Deleted Successfully" : "Image not deleted", Toast.LENGTH_SHORT)
                                .show();
                        // The result carries no extras; the caller only learns whether something
                        // was deleted, not which path.
                        Intent resultIntent = new Intent();
                        setResult(deleted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent);
                        dialog.dismiss();
                        // The activity closes after any delete attempt, whether or not it
                        // succeeded, so the caller can reload its list based on the result code.
                        finish();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog; the file and the current page are
                        // left as they are.
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Serves the prebuilt ImageViews instead of creating views. instantiateItem adds the view at
     * the given index to the container and returns that same view as the page key.
     * isViewFromObject matches by identity, and destroyItem removes the view at that index.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private List<ImageView> images;

        public ImagePagerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = images.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
