/*
 * Lists every entry of the app-named folder on external storage as a grid of decoded bitmaps, in
 * descending path order. onCreate fills the static imagePaths list through getFromSdcard and hands
 * that same list object to GridViewAdapter, so grid positions and list indexes always match.
 * Tapping a thumbnail calls back into setImg with its position. The delete button confirms in a
 * dialog, removes the file and its MediaStore row, then restarts this activity so the folder is
 * rescanned.
 */
package com.brasaria.bigcamerapro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class MyWorkActivity extends AppCompatActivity {
    /**
     * Replaced by a new list on every onCreate, so it holds the paths of the most recently created
     * instance; the adapter keeps a reference to this same list.
     */
    public static ArrayList<String> imagePaths;
    File file;
    GridView gridView;
    File[] listFile;
    GridViewAdapter gridViewAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        LinearLayout linearLayout = findViewById(R.id.adView);
        // Reserves one eleventh of the screen height for the banner, e.g. a 2200 px tall display
        // gives a 200 px minimum.
        linearLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(8, this, linearLayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon simply finishes this screen, returning to whatever started it.
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = toolbar.getNavigationIcon();
            if (upArrow != null) {
                // API 29 and later take a BlendModeColorFilter; older releases use the PorterDuff
                // overload. Both tint the up arrow white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    upArrow.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(this, R.color.colorWhite), BlendMode.SRC_ATOP));
                } else {
                    upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        gridView = findViewById(R.id.gridview);
        imagePaths = new ArrayList<>();
        // The list is filled before the adapter is attached, so the grid's first layout pass
        // already sees the full count.
        getFromSdcard();
        gridViewAdapter = new GridViewAdapter(this, imagePaths);
        gridView.setAdapter(gridViewAdapter);
    }

    /**
     * Adds the absolute path of every entry in the folder, without filtering by type. If the
     * folder is missing, is not a directory or cannot be listed, the list stays empty and the grid
     * shows nothing.
     */
    public void getFromSdcard() {
        // The folder is <external storage root>/<app_name string>.
        file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        if (file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles returns null on an I/O error, which the null check turns into an empty
            // grid.
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                imagePaths.add(listFile[i].getAbsolutePath());
                Collections.sort(imagePaths);
                // The second sort leaves the list in descending natural String order, e.g.
                // ".../b.jpg" ahead of ".../a.jpg"; both sorts run after every add.
                Collections.sort(imagePaths, Collections.reverseOrder());
            }
        }
    }

    /**
     * pos must be a valid index into imagePaths; DisplayImageActivity gets the path and the index
     * as extras.
     */
    public void setImg(int pos) {
        Intent intent = new Intent(this, DisplayImageActivity.class);
        intent.putExtra("filepath", imagePaths.get(pos));
        intent.putExtra("pos", pos);
        startActivity(intent);
    }

    /**
     * Static, so it keeps no implicit reference to the outer activity; the click handler casts the
     * stored activity to MyWorkActivity, so it must be built with one.
     */
    public static class GridViewAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<String> filepath;
        private String[] filename;
        private LayoutInflater inflater = null;

        public GridViewAdapter(Activity activity, ArrayList<String> fpath) {
            this.activity = activity;
            this.filepath = fpath;
            this.inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return this.filepath.size();
        }

        public Object getItem(int position) {
            // Returns the boxed position, not the path.
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        void remove(int position) {
            this.filepath.get(position);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ImageView imgIcon;
            // A recycled convertView is reused as is; only a null one is inflated.
            if (vi == null) {
                vi = inflater.inflate(R.layout.list_item_grid_view, null);
            }
            ImageView share = vi.findViewById(R.id.imgShare);
            ImageView delete = vi.findViewById(R.id.imgDelete);

            // Listeners are set again on every bind because a recycled view would otherwise keep
            // handlers that captured an earlier position.
            imgIcon = vi.findViewById(R.id.imgIcon);
            // decodeFile returns null for a file that can't be decoded, and setImageBitmap(null)
            // leaves the cell blank.
            imgIcon.setImageBitmap(BitmapFactory.decodeFile(this.filepath.get(position)));
            imgIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    ((MyWorkActivity) GridViewAdapter.this.activity).setImg(position);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri uri = Uri.fromFile(new File(GridViewAdapter.this.filepath.get(position)));
                    // The text joins the app name, the my_url string and the package name with no
                    // separators between them.
                    String shareBody = "Download:-" + GridViewAdapter.this.activity.getResources().getString(R.string.app_name) + "From This Link:-" + GridViewAdapter.this.activity.getResources().getString(R.string.my_url) + GridViewAdapter.this.activity.getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, shareBody);
                    share.setType("text/plain");
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    GridViewAdapter.this.activity.startActivity(Intent.createChooser(share, "Share image using"));
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(GridViewAdapter.this.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_delete);
                    // A transparent window background lets the dialog layout's own shape show
                    // instead of the default frame.
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    AppCompatTextView txtNo = dialog.findViewById(R.id.txtNo);
                    AppCompatTextView txtYes = dialog.findViewById(R.id.txtYes);

                    txtYes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // Deletion happens before the restart, so the fresh onCreate rescans a
                            // folder that no longer holds the file.
                            GridViewAdapter.this.deleteImageFile(position);
                            dialog.dismiss();
                            // The grid is rebuilt by finishing and relaunching this activity
                            // rather than by editing the adapter's list.
                            GridViewAdapter.this.activity.finish();
                            GridViewAdapter.this.activity.startActivity(new Intent(GridViewAdapter.this.activity, MyWorkActivity.class));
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
            return vi;
        }

        /**
         * When the file exists, deletes it and then removes its MediaStore row, so gallery queries
         * stop listing it. The toast tells whether the file was deleted.
         */
        public void deleteImageFile(int obj) {
            // obj is a position in the shared path list.
            final String fpath = this.filepath.get(obj);
            File file = new File(fpath);
            boolean deleted = false;
            // A file that is already gone touches neither the disk nor MediaStore, and the toast
            // reports it as not deleted.
            if (file.exists()) {
                deleted = file.delete();
                // The MediaStore row is removed whether or not file.delete returned true.
                deleteFileFromMediaStore(this.activity.getContentResolver(), file);
                remove(obj);
                notifyDataSetChanged();
            }
            Toast.makeText(this.activity, deleted ? "Delete Successfully.." : "Image not deleted", Toast.LENGTH_SHORT).show();
        }

        /**
         * Deletes rows whose _data column matches the canonical path; if none matched and the
         * absolute path differs, it retries with that, e.g. a symlinked "/sdcard/..." versus
         * "/storage/emulated/0/...".
         */
        public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                // getCanonicalPath can throw IOException while resolving links, so the absolute
                // path is used as the first key instead.
                canonicalPath = file.getAbsolutePath();
            }
            // The "external" Files table covers every media type, so one delete reaches the row
            // whatever its kind.
            Uri filesUri = MediaStore.Files.getContentUri("external");
            if (contentResolver.delete(filesUri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(filesUri, "_data=?", new String[]{absolutePath});
                }
            }
        }
    }
}
