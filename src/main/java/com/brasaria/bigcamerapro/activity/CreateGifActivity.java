/*
 * Loads the image whose URI arrives in the launching Intent, lets the user trace an outline over
 * it, and cuts the picture to that outline. The flow is: onCreate shows the bitmap, a tap on
 * lay_drowpath turns on crop mode and shows the drawing view, and the tick button snapshots
 * imag_layout, masks it with the drawn path and opens EditActivity. The masked bitmap travels in
 * the public static btmAsync field, not in the Intent. Several fields are static, so their values
 * outlive one instance. onGetPoints records the crop size and origin, and falls back to 215 by 296
 * when it receives zeros.
 */
package com.brasaria.bigcamerapro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brasaria.bigcamerapro.ADHelper;
import com.brasaria.bigcamerapro.R;
import com.brasaria.bigcamerapro.util.GetRectPointListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CreateGifActivity
    extends AppCompatActivity
    implements GetRectPointListener
{
  /**
   * Request code that onActivityResult matches to load the image from photoFile.
   */
  private static final int SELECT_PICTURE_FROM_CAMERA = 0x2366;
  
  /**
   * Request code that onActivityResult matches to load the image from the returned Intent's URI.
   */
  private static final int SELECT_PICTURE_FROM_GALLERY = 0x2370;
  
  /**
   * The outline-masked snapshot made by the tick button; onDrawPath clears it when a new outline
   * starts.
   */
  public static Bitmap btmAsync;
  
  /**
   * Default size, which onGetPoints puts back whenever it receives a width or height of 0.
   */
  private static int finalHeight = 296;
  
  private static int finalWidth = 215;
  
  static RelativeLayout imag_layout;
  
  private static int mTemplateHeight;
  
  private static int mTemplateWidth;
  
  public static Bitmap original;
  
  /**
   * Snapshot of lay_hide taken by SnapshotOriginal once layout has run.
   */
  static Bitmap original_btm;
  
  /**
   * Crop origin from onGetPoints, rounded to whole pixels.
   */
  private static int cropOriginX;
  
  private static int cropOriginY;
  
  TypedArray arr_draId;
  
  ImageView btn_clear;
  
  SharedPreferences.Editor editor;
  
  File photoFile;
  
  String filename;
  
  ImageView img_setbackImg;
  
  ImageView lay_drowpath;
  
  RelativeLayout lay_hide;
  
  RelativeLayout lout_template;
  
  ImageView mImg;
  
  String[] mTestArray;
  
  DrawerView myDrawView;
  
  String number;
  
  SharedPreferences prefs;
  
  RelativeLayout screen;
  
  int screenHeight;
  
  int screenWidth;
  
  private String tempValue;
  
  ArrayList < Bitmap > bitmapArray = new ArrayList < > ( );
  
  Bitmap btmStkr = null;
  
  String cropString = "null";
  
  ArrayList < Bitmap > finalbtmpArray = new ArrayList < > ( );
  
  boolean frameflag = true;
  
  private View[] layArr = new View[ 1 ];
  
  /**
   * Gates the tick button; only DrawPathListener sets it to true.
   */
  Boolean crop = false;
  
  @Override
  public void onCreate ( Bundle savedInstanceState ) {
    super.onCreate ( savedInstanceState );
    setContentView ( R.layout.activity_creategif );
    LinearLayout bannerContainer = findViewById ( R.id.adView );
    // The minimum height is a fixed share of the screen: 2400 / 11 = 218 pixels on a
    // 2400-pixel-tall display.
    bannerContainer.setMinimumHeight ( getResources ( ).getDisplayMetrics ( ).heightPixels / 11 );
    bannerContainer.setGravity ( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
    ADHelper.showAdMobBanner ( 3, this , bannerContainer );
    Toolbar toolbar = findViewById ( R.id.toolbar );
    toolbar.setTitle ( "" );
    setSupportActionBar ( toolbar );
    // Unlike the picker screens, this arrow just finishes without setting a result.
    toolbar.setNavigationOnClickListener ( view -> finish ( ) );
    if ( getSupportActionBar ( ) != null ) {
      getSupportActionBar ( ).setDisplayHomeAsUpEnabled ( true );
      Drawable drawable = toolbar.getNavigationIcon ( );
      if ( drawable != null ) {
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
    AppCompatImageView iv_tick = findViewById ( R.id.ivDone );
    iv_tick.setOnClickListener ( new View.OnClickListener ( ) {
      public void onClick ( View v ) {
        if ( CreateGifActivity.this.crop ) {
          // The drawing cache has to be enabled before getDrawingCache, and it is read while
          // enabled and switched off right after.
          CreateGifActivity.imag_layout.setDrawingCacheEnabled ( true );
          // The snapshot covers everything drawn in imag_layout, and crop keeps only the part
          // inside the traced cropPath.
          CreateGifActivity.btmAsync = CreateGifActivity.this.crop ( Bitmap.createBitmap (
              CreateGifActivity.imag_layout.getDrawingCache ( ) ) ,
                                                                     CreateGifActivity.this.myDrawView.cropPath );
          CreateGifActivity.imag_layout.setDrawingCacheEnabled ( false );
          // The outline view is hidden once the cut is made.
          CreateGifActivity.this.myDrawView.setVisibility ( View.GONE );
          // EditActivity gets no extras; the cut image sits in the static btmAsync.
          Intent i = new Intent ( CreateGifActivity.this , EditActivity.class );
          CreateGifActivity.this.startActivity ( i );
          return;
        }
        // The tick does nothing but prompt until crop mode has been entered.
        Toast.makeText ( CreateGifActivity.this , "Crop image" , Toast.LENGTH_LONG )
             .show ( );
      }
    } );
    myDrawView = findViewById ( R.id.draw );
    myDrawView.setVisibility ( View.GONE );
    // The full screen size in pixels is passed as the bounds when the image is loaded.
    DisplayMetrics displaymetrics = new DisplayMetrics ( );
    getWindowManager ( ).getDefaultDisplay ( ).getMetrics ( displaymetrics );
    screenWidth = displaymetrics.widthPixels;
    screenHeight = displaymetrics.heightPixels;
    mImg = findViewById ( R.id.cp_img );
    // Must run after mImg is found, because setImageOriginalBitmap puts the bitmap into it.
    setImageOriginalBitmap ( getIntent ( ).getData ( ) );
    // myDrawView is found before init because init posts a task on it; btn_clear only exists after
    // init, so its listener is set below.
    init ( );
    lay_drowpath = findViewById ( R.id.lay_drowpath );
    layArr[ 0 ] = findViewById ( R.id.lay_drowpath );
    lay_drowpath.setOnClickListener ( new DrawPathListener ( ) );
    btn_clear.setOnClickListener ( new View.OnClickListener ( ) {
      public void onClick ( View v ) {
        onDrawPath ( );
      }
    } );
    setSelected ( R.id.lay_drowpath );
  }
  
  /**
   * On IOException both original and the image view are left as they were.
   */
  private void setImageOriginalBitmap ( Uri uri ) {
    try {
      original =
          GifConstant.getBitmapFromUri ( this , screenWidth , screenHeight , uri );
      mImg.setImageBitmap ( original );
    }
    catch ( IOException e ) {
      e.printStackTrace ( );
    }
  }
  
  private void init ( ) {
    editor = getSharedPreferences ( "MY_PREFS_NAME" , MODE_PRIVATE ).edit ( );
    prefs = getSharedPreferences ( "MY_PREFS_NAME" , MODE_PRIVATE );
    // The first run stores "1"; commit writes the change before it is read back, so tempValue is
    // "1" from then on.
    if ( prefs.getString ( "tempValue" , null ) != null ) {
      tempValue = prefs.getString ( "tempValue" , "No name defined" );
    }
    else {
      editor.putString ( "tempValue" , "1" );
      editor.commit ( );
      tempValue = prefs.getString ( "tempValue" , "No name defined" );
    }
    btn_clear = findViewById ( R.id.btn_clear );
    lout_template = findViewById ( R.id.lout_template );
    imag_layout = findViewById ( R.id.imag_layout );
    img_setbackImg = findViewById ( R.id.img_setbackImg );
    screen = findViewById ( R.id.screen );
    lay_hide = findViewById ( R.id.lay_hide );
    // Posting waits until the view has been laid out, so lay_hide has a real size when its drawing
    // cache is built.
    myDrawView.post ( new SnapshotOriginal ( ) );
  }
  
  public void setSelected ( int id ) {
    for ( int i = 0; i < layArr.length; i++ ) {
      layArr[ i ].getId ( );
    }
  }
  
  class SnapshotOriginal
      implements Runnable
  {
    SnapshotOriginal ( ) {
    }
    
    @Override
    public void run ( ) {
      // The cache is read while enabled and switched off once it has been turned into a bitmap.
      lay_hide.setDrawingCacheEnabled ( true );
      CreateGifActivity.original_btm =
          Bitmap.createBitmap ( lay_hide.getDrawingCache ( ) );
      lay_hide.setDrawingCacheEnabled ( false );
    }
  }
  
  class DrawPathListener
      implements View.OnClickListener
  {
    DrawPathListener ( ) {
    }
    
    @Override
    public void onClick ( View v ) {
      // Entering path mode is what allows the tick button to produce a cut.
      crop = true;
      btn_clear.setVisibility ( View.VISIBLE );
      setSelected ( R.id.lay_drowpath );
      onDrawPath ( );
    }
  }
  
  /**
   * Clears the last cut and the template children and shows the drawing view; the points and paths
   * are reset only when the previous outline was closed, so an unfinished outline carries over.
   */
  public void onDrawPath ( ) {
    btmAsync = null;
    lout_template.removeAllViews ( );
    frameflag = true;
    cropString = "path";
    myDrawView.setVisibility ( View.VISIBLE );
    if ( myDrawView.lineClosed ) {
      myDrawView.pre_arX.clear ( );
      myDrawView.pre_arY.clear ( );
      myDrawView.pre_path.reset ( );
      myDrawView.path.reset ( );
      myDrawView.resetOutline ( this );
      myDrawView.invalidate ( );
    }
  }
  
  @Override
  protected void onActivityResult ( int requestCode , int resultCode , Intent data ) {
    super.onActivityResult ( requestCode , resultCode , data );
    // Anything but RESULT_OK, including a cancelled pick, leaves the current image in place.
    if ( resultCode != RESULT_OK ) {
      return;
    }
    if ( requestCode == SELECT_PICTURE_FROM_GALLERY ) {
      try {
        setImageOriginalBitmap ( data.getData ( ) );
      }
      catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
    else if ( requestCode == SELECT_PICTURE_FROM_CAMERA ) {
      try {
        setImageOriginalBitmap ( Uri.fromFile ( photoFile ) );
      }
      catch ( Exception e ) {
        e.printStackTrace ( );
      }
    }
  }
  
  @Override
  public void onGetPoints ( int widthView , int heightView , float cropX , float cropY ) {
    if ( widthView == 0 ) {
      CreateGifActivity.finalWidth = 215;
    }
    else {
      CreateGifActivity.finalWidth = widthView;
    }
    if ( heightView == 0 ) {
      CreateGifActivity.finalHeight = 296;
    }
    else {
      CreateGifActivity.finalHeight = heightView;
    }
    CreateGifActivity.cropOriginX = Math.round ( cropX );
    CreateGifActivity.cropOriginY = Math.round ( cropY );
  }
  
  /**
   * The output has the same size as the input, and every pixel outside the path stays fully
   * transparent.
   */
  Bitmap crop ( Bitmap bitmap , Path path ) {
    Bitmap output = Bitmap
        .createBitmap ( bitmap.getWidth ( ) , bitmap.getHeight ( ) , Bitmap.Config.ARGB_8888 );
    Canvas canvas = new Canvas ( output );
    Paint paint = new Paint ( );
    paint.setAntiAlias ( true );
    // The path is painted opaque first, so it becomes the mask; anti-aliasing gives its edge
    // partial alpha.
    canvas.drawPath ( path , paint );
    // SRC_IN keeps the bitmap's pixels only where the path left alpha, scaled by that alpha.
    paint.setXfermode ( new PorterDuffXfermode ( PorterDuff.Mode.SRC_IN ) );
    canvas.drawBitmap ( bitmap , 0.0f , 0.0f , paint );
    return output;
  }
  
  public static int dpToPx ( Context c , int dp ) {
    // The density comes from the system resources rather than from c, and the cast truncates: 10
    // dp at density 2.75 gives 27.5, then 27.
    return ( int ) ( dp * Resources.getSystem ( ).getDisplayMetrics ( ).density );
  }
  
  @Override
  public void onBackPressed ( ) {
    super.onBackPressed ( );
    // The collected frames are dropped when the screen is left with Back.
    bitmapArray.clear ( );
    finish ( );
  }
}
