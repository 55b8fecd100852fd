/*
 * Shows a two-column grid of images listed from the "Anim" asset folder and, when setAnimal
 * receives a position, decodes the file at that position in the "Animal" folder instead. The
 * decoded bitmap goes back through the static AppHelper.bmpsticker field, not through the result
 * Intent, and the activity finishes with RESULT_OK. Leaving by the toolbar arrow or Back finishes
 * with RESULT_FIRST_USER, so the caller can tell a pick from a cancel. onCreate must run first,
 * since it fills the animals array that setAnimal indexes.
 */
package com.brasaria.bigcamerapro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;
import com.brasaria.bigcamerapro.adapter.CelebrityPicAdapter;
import com.brasaria.bigcamerapro.util.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AnimalActivity
    extends AppCompatActivity
{
  CelebrityPicAdapter adapter;
  
  Bitmap bitmap;
  
  InputStream is;
  
  ArrayList < String > Img;
  
  String[] img = null;
  
  /**
   * Bare file names from the "Animal" asset folder; setAnimal treats its index as a position in
   * this array.
   */
  String[] animals = null;
  
  RecyclerView recycler_view;
  
  @Override
  protected void onCreate ( Bundle savedInstanceState ) {
    super.onCreate ( savedInstanceState );
    setContentView ( R.layout.activity_animal );
    LinearLayout bannerContainer = findViewById ( R.id.adView );
    // The banner's minimum height is a fixed share of the screen: a 2200-pixel-tall display gives
    // 2200 / 11 = 200 pixels.
    bannerContainer.setMinimumHeight ( getResources ( ).getDisplayMetrics ( ).heightPixels / 11 );
    bannerContainer.setGravity ( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
    ADHelper.showAdMobBanner ( 1, this , bannerContainer );
    Toolbar toolbar = findViewById ( R.id.toolbar );
    toolbar.setTitle ( "" );
    setSupportActionBar ( toolbar );
    toolbar.setNavigationOnClickListener ( view -> {
      // RESULT_FIRST_USER marks leaving without a pick, distinct from the RESULT_OK that setAnimal
      // sets.
      setResult ( RESULT_FIRST_USER, new Intent ( ) );
      finish ( );
    } );
    if ( getSupportActionBar ( ) != null ) {
      getSupportActionBar ( ).setDisplayHomeAsUpEnabled ( true );
      Drawable drawable = toolbar.getNavigationIcon ( );
      if ( drawable != null ) {
        // BlendModeColorFilter exists only from API 29 (Q), so older versions take the
        // PorterDuff overload.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
          BlendModeColorFilter blendModeColorFilter = new BlendModeColorFilter ( ContextCompat
              .getColor ( this , R.color.colorWhite ) , BlendMode.SRC_ATOP );
          drawable.setColorFilter ( blendModeColorFilter );
        }
        else {
          drawable.setColorFilter ( ContextCompat.getColor ( this ,
              R.color.colorWhite ) , PorterDuff.Mode.SRC_ATOP );
        }
      }
    }
    recycler_view = findViewById ( R.id.recycler_viewanimal );
    try {
      // AssetManager.list returns names without the folder prefix, which is why setAnimal prepends
      // "Animal/"; on IOException the array keeps its null starting value.
      animals = getAssets ( ).list ( "Animal" );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
    try {
      // The grid shows names from the separate "Anim" folder, while the decoded image comes from
      // "Animal".
      img = getAssets ( ).list ( "Anim" );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
    Img = new ArrayList < > ( Arrays.asList ( img ) );
    adapter = new CelebrityPicAdapter ( this , img );
    recycler_view.setAdapter ( adapter );
    // Two columns, so the number of rows follows from the number of listed names.
    GridLayoutManager gridLayoutManager = new GridLayoutManager ( this , 2 );
    recycler_view.setLayoutManager ( gridLayoutManager );
  }
  
  /**
   * index is a position in animals; the picked image is stored and the activity closes in one
   * step.
   */
  public void setAnimal ( int index ) {
    try {
      is = getAssets ( ).open ( "Animal/" + animals[ index ] );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
    // decodeStream reads the image before the stream is closed below, and it returns null if the
    // file can't be decoded as an image.
    bitmap = BitmapFactory.decodeStream ( is );
    try {
      is.close ( );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
    // The result Intent carries no extras, so a caller has to read AppHelper.bmpsticker after it
    // sees RESULT_OK.
    AppHelper.bmpsticker = bitmap;
    setResult ( RESULT_OK , new Intent ( ) );
    finish ( );
  }
  
  @Override
  public void onBackPressed ( ) {
    // The result is set before super.onBackPressed, which finishes the activity, because a result
    // set after finishing is not delivered.
    setResult ( RESULT_FIRST_USER, new Intent ( ) );
    super.onBackPressed ( );
    finish ( );
  }
}
