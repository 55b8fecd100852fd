/*
 * Lets the user trace a freehand outline over the view and turns it into a closed Path for
 * cropping. While a finger is down, a magnifier appears in a top corner and shows the area under
 * the touch point at 1.5x, from the image in CreateGifActivity.original_btm plus the stroke burned
 * into an internal bitmap. Touch handlers record points into path and into pre_arX and pre_arY. On
 * release, onDraw closes the outline into cropPath and sets cropClick. After the first release,
 * canTrace turns false, which blocks new tracing until resetOutline restores the flags.
 */
package com.brasaria.bigcamerapro.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brasaria.bigcamerapro.R;

import java.util.ArrayList;

public class DrawerView extends View {

	Bitmap bitmap;
	// view size
	int screenW, screenH;

	Context context;

	/**
	 * Minimum movement in pixels along either axis before touchMove advances the stored point.
	 */
	private static final float TOUCH_TOLERANCE = 14;
	float touchX, touchY;

	private Paint bitmapPaint;
	Paint imagePaint, strokePaint;
	private BitmapShader mImageShader, mStrokeShader;
	private float mX, mY;

	public Path cropPath;
 	boolean blShader = false;
	boolean clearPending = false;
	boolean cropClick = false;

	Paint paint;
	boolean canTrace = true;
	boolean firsttime = true;
	boolean tracing = true;
	boolean lineClosed = false;
	float preX = 0, preY = 0;
	Canvas strokeCanvas;

	Path path, pre_path;
	/**
	 * pre_arX and pre_arY hold the traced points as parallel lists, one x and one y per entry;
	 * cropPath is built from them.
	 */
	ArrayList<Float> pre_arX = new ArrayList<Float>();
	ArrayList<Float> pre_arY = new ArrayList<Float>();

	public DrawerView(Context context, AttributeSet atr) {
		super(context, atr);
		this.context = context;
		path = new Path();
		pre_path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 5));
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setShadowLayer(5.5f, 6.0f, 6.0f, 0x80000000);
		// dpToPx truncates; for example, 3 dp at density 2.75 gives 8.25 and becomes 8 px.
		paint.setStrokeWidth(dpToPx(context, 3));

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenW = w;
		screenH = h;
		// The stroke bitmap always matches the view size, so strokes burned into it line up with
		// screen coordinates.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
		canvas.drawPath(pre_path, paint);
		// This branch reads pre_arX.get(0), so it relies on the first ACTION_DOWN having recorded
		// at least one point before ACTION_UP sets lineClosed.
		if (lineClosed) {
			canvas.drawLine(pre_arX.get(0), pre_arY.get(0),
					pre_arX.get(pre_arX.size() - 1),
					pre_arY.get(pre_arY.size() - 1), paint);
			cropPath = new Path();
			cropPath.moveTo(pre_arX.get(0), pre_arY.get(0));

			for (int i = 0; i < pre_arX.size(); i++) {
				cropPath.lineTo(pre_arX.get(i), pre_arY.get(i));

			}
			cropPath.lineTo(pre_arX.get(0), pre_arY.get(0));
			cropClick = true;

		} else if (blShader) {
			// While the finger is down, the stroke is burned into bitmap so that mStrokeShader shows
			// it inside the magnifier.
			strokeCanvas = new Canvas(bitmap);
			strokeCanvas.drawPath(path, paint);

			strokeCanvas.drawPath(pre_path, paint);
			Bitmap bmCircle = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle);
			Bitmap bmCircle2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle1);

			Bitmap resized = GifConstant.getResizedBitmap(bmCircle, screenW / 2,
					screenW / 2);
			Bitmap resized2 = GifConstant.getResizedBitmap(bmCircle2,
					screenW / 2, screenW / 2);
			mImageShader = new BitmapShader(CreateGifActivity.original_btm,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mStrokeShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			imagePaint = new Paint();
			strokePaint = new Paint();
			imagePaint.setShader(mImageShader);
			strokePaint.setShader(mStrokeShader);

			Matrix mLocalMatrix = new Matrix();

			// magnifier goes to the right when touching the left half, else to the left
			if (!(touchX <= 0) && !(touchX >= screenW / 2)) {
				// Scaling about the touch point keeps it fixed, and the translation then moves it
				// to the circle centre. For example, with screenW 1080 and a touch at (200, 500),
				// the shift is (810 - 200, 270 - 500) = (610, -230).
				mLocalMatrix.postScale(1.5f, 1.5f, touchX, touchY);
				mLocalMatrix.postTranslate(-(-(screenW - screenW / 4)
						+ touchX), -(touchY - screenW / 4));

				imagePaint.getShader().setLocalMatrix(mLocalMatrix);
				strokePaint.getShader().setLocalMatrix(mLocalMatrix);
				canvas.drawBitmap(resized, screenW - screenW / 2, 0, imagePaint);

				canvas.drawCircle(screenW - screenW / 4, screenW / 4,
						screenW / 4, imagePaint);
				// imagePaint draws the original image and strokePaint draws the stroke layer on top of
				// it.
				canvas.drawCircle(screenW - screenW / 4, screenW / 4,
						screenW / 4, strokePaint);
				canvas.drawBitmap(resized2, screenW - screenW / 2, 0, imagePaint);
			}

			else {

				mLocalMatrix.postScale(1.5f, 1.5f, touchX, touchY);
				// This is the same mapping as the other branch, but it targets the left circle
				// centre (screenW/4, screenW/4); a touch at (800, 500) with screenW 1080 is
				// shifted by (-530, -230).
				mLocalMatrix.postTranslate(-(touchX - screenW / 4),
						-(touchY - screenW / 4));
				imagePaint.getShader().setLocalMatrix(mLocalMatrix);
				strokePaint.getShader().setLocalMatrix(mLocalMatrix);

				canvas.drawBitmap(resized, 0, 0, imagePaint);

				canvas.drawCircle(screenW / 4, (screenW / 4), screenW / 4,
						imagePaint);

				canvas.drawCircle(screenW / 4, (screenW / 4), screenW / 4,
						strokePaint);
				canvas.drawBitmap(resized2, 0, 0, imagePaint);
			}
		}

		// tracing stays true until the first release. After that, the path is copied once into
		// pre_path and canTrace turns false, which blocks any further tracing until resetOutline
		// is called.
		if (tracing) {
			canvas.drawPath(path, paint);

		} else {

			if (firsttime) {
				pre_path = new Path(path);
				firsttime = false;
			}
			canTrace = false;
		}

	}  

	private void touchStart(float x, float y) { 
		if(canTrace){
			path.moveTo(x, y);
			mX = x;
			mY = y;
			pre_arX.add(x);
			pre_arY.add(y);
		}
	}

	 
	private void touchMove(float x, float y) {
		// Small moves leave mX and mY unchanged but still append a point. For example, with mX 100
		// and x 110, dx is 10, which is under 14, so the point 100 is added again.
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mX = x;
			mY = y;
		}
		if(canTrace){
			path.lineTo(mX, mY);
		pre_arX.add(mX);
		pre_arY.add(mY);
		}	
	}

	private void touchUp() {
		if(canTrace)
		invalidate();
		// Clearing tracing makes the next onDraw copy path into pre_path once and set canTrace to
		// false.
		tracing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();

		// Every event is consumed by returning true, so the view keeps receiving the MOVE and UP
		// events of the gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart(touchX, touchY);
			blShader = true;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			touchMove(touchX, touchY);
			// While clearPending is set, each move drops the current path and re-enables tracing
			// from the new touch point.
			if (clearPending) {
				tracing = true;
				path.reset();
				preX = touchX;
				preY = touchY;
				invalidate();
			}
 
			 
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			touchUp();
			clearPending = false;
			// Setting lineClosed makes the next onDraw build the closed cropPath from the recorded
			// points.
			lineClosed = true;
			blShader = false;
			invalidate();
			break;
		}
		return true;
	}

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public boolean resetOutline(Context context) {

		clearPending = false;
		tracing = true;
		canTrace = true;
		firsttime = true;
		lineClosed = false;
		blShader = false;
		cropClick = false;
		// The replacement bitmap is 110 dp shorter than the view. The method always returns true.
		bitmap = Bitmap.createBitmap(screenW, screenH - dpToPx(context, 110), Bitmap.Config.ARGB_8888);
		return true;
	}
}
