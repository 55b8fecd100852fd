/*
 * Draws one bitmap over its full area and lets the user drag it. Placement waits until both a
 * bitmap and a size exist, and it is tried from the setter, onSizeChanged and onDraw. mMatrix
 * holds the scale and every drag offset; mBounds and the delete centre are recomputed from it
 * after each change. A touch on the delete circle in edit mode goes to onDeleteClick, a touch
 * inside the bounds starts a drag, and any other touch passes to the views beneath.
 */
package com.brasaria.bigcamerapro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size overlay that draws one sticker bitmap and lets the user drag it. In edit mode it
 * also draws a frame and a delete button at the sticker's top-left corner.
 */
public class StickerView extends View {
    /**
     * Null until SetStickerBitmap; while null nothing is drawn and touches are refused.
     */
    private Bitmap mBitmap;
    /**
     * Uniform scale then translation from placement, plus each drag offset added on top.
     */
    private final Matrix mMatrix = new Matrix();
    // Current sticker bounds in view coordinates (the bitmap rect mapped through mMatrix).
    private final RectF mBounds = new RectF();
    // Delete button: a circle centred on the top-left corner of mBounds.
    private final PointF mDeleteCenter = new PointF();
    /**
     * 12 dp in pixels, e.g. 36 px at density 3.
     */
    private final float mDeleteRadius;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shows the frame and delete button and makes the delete circle respond to touch.
     */
    private boolean isInEdit;
    /**
     * True once the current bitmap has been placed; cleared only by SetStickerBitmap, so a later
     * size change does not re-centre it.
     */
    private boolean mPlaced;
    /**
     * Set by a down inside the bounds; moves shift the sticker only while it is set.
     */
    private boolean mDragging;
    /**
     * Last touch point of the drag, used to turn each move into a delta.
     */
    private float mLastX;
    private float mLastY;
    private OperationListener mListener;

    public StickerView(Context context) {
        super(context);
        // Stroke widths and the radius are given in dp and converted with the display density.
        float density = context.getResources().getDisplayMetrics().density;
        mDeleteRadius = 12 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mDeletePaint.setStyle(Paint.Style.FILL);
        mDeletePaint.setColor(Color.RED);
        mCrossPaint.setStyle(Paint.Style.STROKE);
        mCrossPaint.setStrokeWidth(2 * density);
        mCrossPaint.setStrokeCap(Paint.Cap.ROUND);
        mCrossPaint.setColor(Color.WHITE);
    }

    public void SetStickerBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        // Places at once if the view is already sized; otherwise onSizeChanged or onDraw does it.
        placeIfNeeded();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places a bitmap that was set before the first layout.
        placeIfNeeded();
    }

    // Centres the bitmap once the view has a size, scaling it down if it does not fit.
    private void placeIfNeeded() {
        int w = getWidth();
        int h = getHeight();
        if (mPlaced || mBitmap == null || w <= 0 || h <= 0) {
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        // Example: 1000x500 in an 800x600 view gives min(1, 0.8, 1.2) = 0.8, so 800x400, offset
        // (0, 100); a bitmap that fits keeps scale 1.
        float scale = Math.min(1f, Math.min((float) w / bw, (float) h / bh));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // The translation comes after the scale, so the offsets are in view pixels.
        mMatrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
        mPlaced = true;
        updateBounds();
    }

    private void updateBounds() {
        if (mBitmap == null) {
            return;
        }
        // With only scale and translation in the matrix, the mapped rect is the sticker's exact
        // outline.
        mBounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(mBounds);
        mDeleteCenter.set(mBounds.left, mBounds.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // Covers a size that became known only at draw time.
        placeIfNeeded();
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (isInEdit) {
            canvas.drawRect(mBounds, mFramePaint);
            float cx = mDeleteCenter.x;
            float cy = mDeleteCenter.y;
            canvas.drawCircle(cx, cy, mDeleteRadius, mDeletePaint);
            // A cross arm of half-length d spans d√2, about 0.64 of the radius, so it stays inside
            // the circle.
            float d = mDeleteRadius * 0.45f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mCrossPaint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mCrossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested first, so the circle, which overlaps the sticker's corner, wins
                // over a drag.
                if (isInEdit && isInDelete(x, y)) {
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    return true;
                }
                if (mBounds.contains(x, y)) {
                    // A touched sticker comes to the top of its frame.
                    bringToFront();
                    if (mListener != null) {
                        mListener.onEdit(this);
                        mListener.onTop(this);
                    }
                    mDragging = true;
                    mLastX = x;
                    mLastY = y;
                    return true;
                }
                // Not on the sticker: let the views underneath get the touch.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Moves by the finger's delta, e.g. from (100,100) to (110,95) shifts the
                    // sticker by (10,-5).
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    updateBounds();
                    invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether the finished gesture was a drag this view handled.
                boolean wasDragging = mDragging;
                mDragging = false;
                return wasDragging;
            default:
                return mDragging;
        }
    }

    private boolean isInDelete(float x, float y) {
        float dx = x - mDeleteCenter.x;
        float dy = y - mDeleteCenter.y;
        // Comparing squares avoids a square root; a point on the edge counts as inside.
        return dx * dx + dy * dy <= mDeleteRadius * mDeleteRadius;
    }

    /**
     * On a touch inside the sticker the listener gets onEdit then onTop; on the delete circle it
     * gets onDeleteClick, and removing the view is left to it.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
