/*
 * Lets the user compose an image: a foreground bitmap from CreateGifActivity.btmAsync over a
 * background from CreateGifActivity.original, both inside layout_main_frame. The foreground can be
 * dragged, zoomed with the seek bar, rotated and flipped. The background and stickers come from
 * BackgroundActivity and AnimalActivity, which return their choice through AppHelper fields read
 * in onActivityResult. On done, the frame is captured to a bitmap, written as a JPEG by SaveImage,
 * and its path is passed to SaveImageActivity. The static fields file, mCurrentView and mViews are
 * shared between these steps.
 */
package com.brasaria.bigcamerapro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;
import com.brasaria.bigcamerapro.util.AppHelper;
import com.brasaria.bigcamerapro.util.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@SuppressLint({"UnspecifiedImmutableFlag"})
public class EditActivity extends AppCompatActivity {

    Animation animZoomIn;
    ImageButton wallpaper, sticker, rotat, flip;
    ImageView imageView, mainimg;
    // Total rotation in degrees. Each rotate tap adds 90 and the value is never wrapped, so after
    // five taps it is 450, which turns the image the same way as 90.
    float angle;
    AppCompatImageView ivDone;
    // Offset from the touch point to the foreground view's left edge, taken on ACTION_DOWN. Adding
    // it to each later raw x keeps the grabbed point under the finger; yCoOrdinate does the same
    // vertically.
    private float xCoOrdinate;
    private float yCoOrdinate;
    // Set by SaveImage to the file it is about to write. The done handler reads its path only
    // after SaveImage returned true.
    public static File file;
    // Flip state of the foreground: 0 shows it as loaded, 1 mirrored horizontally. Each flip tap
    // toggles it.
    int flipped = 0;
    SeekBar zoom;
    FrameLayout layout_main_frame;
    // Background scaled by bitmapResize. It is null until the delayed runnable in onCreate has
    // run.
    Bitmap bit = null;
    LinearLayout lin;
    RelativeLayout rel;
    @SuppressLint("StaticFieldLeak")
    public static StickerView mCurrentView;
    // Stickers added to the frame, in order, with the last entry counting as the top. It is
    // recreated empty on each onCreate.
    private static ArrayList<View> mViews;

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // ads.
        LinearLayout adView = findViewById(R.id.adView);
        // The banner slot is at least one eleventh of the screen height, e.g. 200 px on a 2200 px
        // screen.
        adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(5, EditActivity.this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable backArrow = toolbar.getNavigationIcon();
            if (backArrow != null) {
                // From API 29 the BlendMode filter is used; older versions take the PorterDuff
                // overload. Both tint the back arrow white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    backArrow.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(EditActivity.this, R.color.colorWhite), BlendMode.SRC_ATOP));
                } else {
                    backArrow.setColorFilter(ContextCompat.getColor(EditActivity.this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        mViews = new ArrayList<>();
        this.imageView = findViewById(R.id.imageView);
        this.mainimg = findViewById(R.id.mainimg);
        this.ivDone = findViewById(R.id.ivDone);
        this.zoom = findViewById(R.id.zoomseek);
        this.wallpaper = findViewById(R.id.wallpaper);
        this.rotat = findViewById(R.id.rotate);
        this.flip = findViewById(R.id.flip);
        this.lin = findViewById(R.id.lin);
        this.sticker = findViewById(R.id.sticker);
        this.layout_main_frame = findViewById(R.id.layout_main_frame);
        this.rel = findViewById(R.id.rel);

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The current sticker leaves edit mode before the capture, so the frame is drawn
                // with no sticker being edited.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                Bitmap bt = convertBitmap(layout_main_frame);
                // On a failed write the user gets only a toast and stays on this screen.
                // SaveImageActivity is opened only after a successful write.
                if (!SaveImage(bt)) {
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(EditActivity.this, SaveImageActivity.class);
                intent.putExtra("path", file.getAbsolutePath());
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Save Image in" + getResources().getString(R.string.app_name) + "in Sd card folder..!", Toast.LENGTH_SHORT).show();
            }
        });

        //for background image
        AppHelper.bgbitmap = CreateGifActivity.original;
        // Delayed 2000 ms so rel has been laid out and has a size for bitmapResize. The frame and
        // the background view are then sized to the scaled bitmap and centred, so the capture
        // keeps the background's aspect ratio.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                bit = bitmapResize();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout_main_frame.setLayoutParams(layoutParams);
                mainimg.setLayoutParams(new FrameLayout.LayoutParams(bit.getWidth(), bit.getHeight()));
                mainimg.setImageBitmap(bit);
            }
        }, 2000);

        // Tapping the background ends sticker editing without selecting another sticker.
        mainimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });

        imageView.setImageBitmap(CreateGifActivity.btmAsync);

        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

        // Start Animation
        imageView.startAnimation(animZoomIn);

        // Dragging the foreground also ends sticker editing. Only DOWN and MOVE are consumed;
        // every other action returns false.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        xCoOrdinate = view.getX() - event.getRawX();
                        yCoOrdinate = view.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Zero duration places the view at once, so it follows the finger without
                        // lag.
                        view.animate().x(event.getRawX() + xCoOrdinate).y(event.getRawY() + yCoOrdinate).setDuration(0).start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar p0) {

            }

            @Override
            public void onProgressChanged(SeekBar s, int v, boolean b) {
                // Progress maps linearly to scale: 0 gives 1.0, 10 gives 2.0 and 15 gives 2.5.
                // Both axes get the same factor, so proportions are kept.
                float f = (float) v / 10 + 1;
                imageView.setScaleX(f);
                imageView.setScaleY(f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar p0) {
                // The secondary progress marks where the last drag ended.
                zoom.setSecondaryProgress(zoom.getProgress());
            }
        });

        wallpaper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(EditActivity.this, BackgroundActivity.class);
                // Request codes 111 and 222 are matched in onActivityResult.
                startActivityForResult(in, 111);
            }
        });

        sticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(EditActivity.this, AnimalActivity.class);
                startActivityForResult(in, 222);
            }
        });

        rotat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Rotation always starts from the unmodified CreateGifActivity.btmAsync and uses
                // the total angle. Rotating therefore shows the unflipped image, and a total of 90
                // or 270 swaps width and height.
                angle = angle + 90;
                Bitmap newImage = rotate(CreateGifActivity.btmAsync, angle);
                imageView.setImageBitmap(newImage);
            }
        });

        flip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both branches rebuild from the unmodified source. With flipped 0 it is mirrored
                // with x scale -1; otherwise the identity matrix redraws it as loaded. Either way,
                // any rotation on screen is replaced.
                if (flipped == 0) {
                    Matrix mx = new Matrix();
                    mx.preScale(-1, 1);
                    Bitmap m = Bitmap.createBitmap(CreateGifActivity.btmAsync, 0, 0, CreateGifActivity.btmAsync.getWidth(), CreateGifActivity.btmAsync.getHeight(), mx, true);
                    imageView.setImageBitmap(m);
                    flipped = 1;
                } else {
                    Matrix mx = new Matrix();
                    mx.preScale(1, 1);
                    Bitmap m = Bitmap.createBitmap(CreateGifActivity.btmAsync, 0, 0, CreateGifActivity.btmAsync.getWidth(), CreateGifActivity.btmAsync.getHeight(), mx, true);
                    imageView.setImageBitmap(m);
                    flipped = 0;
                }
            }
        });
    }

    // Fits AppHelper.bgbitmap inside rel, keeping its aspect ratio, using integer division.
    // Landscape or square images first take the full width and portrait ones the full height; if
    // the other side then overflows, it is clamped and the first side recomputed. Example: a
    // 1200x1000 image in a 1080x800 rel first gets height 900, which overflows, so the result is
    // 960x800. rel must already be laid out and bgbitmap must be set.
    public Bitmap bitmapResize() {
        int width;
        int height;
        int screenWidth = rel.getWidth();
        int screenHeight = rel.getHeight();
        int getImageWidth = AppHelper.bgbitmap.getWidth();
        int getImageHeight = AppHelper.bgbitmap.getHeight();
        if (getImageWidth >= getImageHeight) {
            width = screenWidth;
            height = (getImageHeight * screenWidth) / getImageWidth;
            if (height > screenHeight) {
                width = (screenWidth * screenHeight) / height;
                height = screenHeight;
            }
        } else {
            width = (getImageWidth * screenHeight) / getImageHeight;
            height = screenHeight;
            if (width > screenWidth) {
                height = (screenHeight * screenWidth) / width;
                width = screenWidth;
            }
        }
        return Bitmap.createScaledBitmap(AppHelper.bgbitmap, width, height, true);
    }

    // Add Sticker...........
    private void addStickerView() {
        final StickerView stickerView = new StickerView(this);
        stickerView.SetStickerBitmap(AppHelper.bmpsticker);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                layout_main_frame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Relies on mCurrentView being set, which setCurrentEdit does when a sticker is
                // added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews. When it is already last, the list is
                // left unchanged.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout_main_frame.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    // The previous sticker is cleared first, so only the new one is shown as being edited.
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    // Returns a new bitmap rotated by postRotate, with filtering on. createBitmap sizes the result
    // to the rotated bounds, so 400x300 rotated 90 degrees becomes 300x400.
    public static Bitmap rotate(Bitmap bitmap, float degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens hand their result back through AppHelper fields, not
        // through data.
        if (resultCode == RESULT_OK) {
            // Other result codes and unknown request codes are ignored.
            switch (requestCode) {
                case 111:
                    // The new background is shown as returned, without bitmapResize, while the
                    // frame keeps the size it was given earlier.
                    mainimg.setImageBitmap(AppHelper.bgbitmap);
                    break;
                case 222:
                    // A sticker is added only when the picker left a bitmap in
                    // AppHelper.bmpsticker.
                    if (AppHelper.bmpsticker != null) {
                        addStickerView();
                        break;
                    } else {
                        return;
                    }
            }
        }
    }

    //for save image on sd card.........
    public boolean SaveImage(Bitmap finalBitmap) {
        // Images go to a folder named after the app under /sdcard; mkdirs leaves an existing
        // folder as it is.
        String root = "/sdcard/" + getResources().getString(R.string.app_name);
        File myDir = new File(root);
        myDir.mkdirs();
        // A millisecond timestamp gives each save its own name. An existing file with that name is
        // deleted first.
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        file = new File(myDir, fname);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90. False when the file cannot be written.
            boolean saved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return saved;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Enables and builds the view's drawing cache, then returns a bitmap made from it. The result
    // holds whatever the frame draws at that moment: background, foreground and stickers.
    public Bitmap convertBitmap(FrameLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        return Bitmap.createBitmap(layout.getDrawingCache());
    }
}
