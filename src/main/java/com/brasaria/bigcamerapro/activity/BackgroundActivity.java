/*
 * Lists the "Bg" asset folder into a two-column grid backed by CakeAdapter, and on setBg decodes
 * the chosen file into the static AppHelper.bgbitmap field before finishing with RESULT_OK. Unlike
 * the animal picker, one array of names serves both the grid and the decoding, so a position means
 * the same file in both places. The toolbar arrow and Back finish with RESULT_FIRST_USER, which
 * the caller can treat as no background chosen. onCreate has to fill backgrounds before setBg can
 * index it.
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
import com.brasaria.bigcamerapro.adapter.CakeAdapter;
import com.brasaria.bigcamerapro.util.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class BackgroundActivity
    extends AppCompatActivity
{
  ArrayList < String > backgroundList;
  
  Bitmap bitmap;
  
  InputStream is;
  
  RecyclerView recyclerView;
  
  CakeAdapter adapter;
  
  /**
   * Bare file names under "Bg", without the folder prefix; null until onCreate lists the folder.
   */
  String[] backgrounds = null;
  
  @Override
  protected void onCreate ( Bundle savedInstanceState ) {
    super.onCreate ( savedInstanceState );
    setContentView ( R.layout.activity_background );
    LinearLayout bannerContainer = findViewById ( R.id.adView );
    // The minimum height is a fixed share of the screen, e.g. 1920 / 11 = 174 pixels on a
    // 1920-pixel-tall display.
    bannerContainer.setMinimumHeight ( getResources ( ).getDisplayMetrics ( ).heightPixels / 11 );
    bannerContainer.setGravity ( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
    ADHelper.showAdMobBanner ( 2, this , bannerContainer );
    Toolbar toolbar = findViewById ( R.id.toolbar );
    toolbar.setTitle ( "" );
    setSupportActionBar ( toolbar );
    toolbar.setNavigationOnClickListener ( view -> {
      // RESULT_FIRST_USER tells the caller the screen closed without a pick.
      setResult ( RESULT_FIRST_USER, new Intent ( ) );
      finish ( );
    } );
    if ( getSupportActionBar ( ) != null ) {
      getSupportActionBar ( ).setDisplayHomeAsUpEnabled ( true );
      Drawable drawable = toolbar.getNavigationIcon ( );
      if ( drawable != null ) {
        // BlendModeColorFilter exists only from API 29 (Q), so earlier versions use the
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
    recyclerView = findViewById ( R.id.recycler );
    try {
      // On IOException backgrounds keeps its null starting value.
      backgrounds = getAssets ( ).list ( "Bg" );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
    // A separate list copy of the names; the adapter itself receives the array.
    backgroundList = new ArrayList < > ( Arrays.asList ( backgrounds ) );
    // The adapter and setBg share the same backgrounds array, so a grid position maps straight to
    // a file name under "Bg".
    adapter = new CakeAdapter ( this , backgrounds );
    recyclerView.setAdapter ( adapter );
    GridLayoutManager gridLayoutManager = new GridLayoutManager ( this , 2 );
    recyclerView.setLayoutManager ( gridLayoutManager );
  }
  
  /**
   * Opens "Bg/" plus the name at index, decodes it and returns; the image goes out through a
   * static field, not the Intent.
   */
  public void setBg ( int index ) {
    try {
      is = getAssets ( ).open ( "Bg/" + backgrounds[ index ] );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
    // decodeStream consumes the stream before it is closed, and it yields null for data it can't
    // decode.
    bitmap = BitmapFactory.decodeStream ( is );
    try {
      is.close ( );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
    // Callers read the picked background from AppHelper.bgbitmap once they receive RESULT_OK,
    // since the Intent is empty.
    AppHelper.bgbitmap = bitmap;
    setResult ( RESULT_OK , new Intent ( ) );
    finish ( );
  }
  
  @Override
  public void onBackPressed ( ) {
    // The result must be set before super.onBackPressed finishes the activity, or it would not
    // reach the caller.
    setResult ( RESULT_FIRST_USER, new Intent ( ) );
    super.onBackPressed ( );
    finish ( );
  }
}
