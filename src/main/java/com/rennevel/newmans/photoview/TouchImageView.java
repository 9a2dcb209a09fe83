/*
 * Holds the image transform in one Matrix. fitImage resets it whenever the drawable or the view
 * size changes. zoomBy and panBy post changes onto it, and keepInView pulls the result back into
 * place. The zoom field tracks the scale relative to the fitted image so it can be clamped.
 * onTouchEvent feeds pinch and double-tap detectors and turns single-finger drags into pans, and
 * canScroll lets a parent ask whether a horizontal drag would still move the image.
 */
package com.rennevel.newmans.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms with a pinch or a double tap and pans the zoomed image with a drag. The
 * image is fitted to the view; zoom runs from 1x to MAX_ZOOM times that.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * Changes accumulate in this matrix; zoom must stay in step with its scale relative to the
     * fitted image.
     */
    private final Matrix imageMatrix = new Matrix();
    private float zoom = 1f;
    /**
     * Previous touch position, used to turn each move event into a drag delta.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, a factor of 1/zoom returns exactly to 1x (zoom 3 gives a factor
                // of 1/3). At 1x the factor is MAX_ZOOM / 2, which is 2x.
                zoomBy(zoom > 1f ? 1f / zoom : MAX_ZOOM / 2, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable always starts fitted at zoom 1, dropping any previous zoom or pan.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole image in the view at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        imageMatrix.reset();
        // With no drawable, a zero intrinsic width, or a view not yet laid out (width 0), the
        // matrix stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF view = new RectF(0, 0, getWidth(), getHeight());
            imageMatrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting zoom to 1..MAX_ZOOM and rescales the factor to match. For example,
        // zoom 3.5 with factor 1.5 targets 5.25, which is clamped to 4, so the applied factor
        // becomes 4 / 3.5 ≈ 1.14.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        // Scaling about the focus point can uncover an edge; keepInView shifts the image back.
        keepInView();
    }

    private void panBy(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        keepInView();
    }

    /** Moves the image back so that it covers the view, or stays centred where it is smaller. */
    private void keepInView() {
        RectF bounds = imageBounds();
        if (bounds != null) {
            imageMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(imageMatrix);
    }

    /**
     * Returns the shift along one axis. An image no larger than the view is centred: with size
     * 1000 and an image spanning 100..700, the result is 200 - 100 = 100, giving 200..800. A
     * larger image that leaves a gap at the start moves back by start; one that leaves a gap at
     * the end moves forward by size - end (-600..900 gives 100); otherwise the result is 0.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's intrinsic rectangle is mapped through the current matrix to give where it
        // sits in the view.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Whether the zoomed image can still move for a horizontal drag of dx: a negative dx shows
     * more of its right side, a positive one more of its left side.
     */
    public boolean canScroll(int dx) {
        RectF bounds = imageBounds();
        if (bounds == null || zoom <= 1f) {
            return false;
        }
        // The one-pixel margin makes an image resting within a pixel of the edge count as unable
        // to move further.
        return dx < 0 ? bounds.right > getWidth() + 1 : bounds.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true consumes the whole gesture, so
        // parents get touches only through their own interception.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan during a pinch or at 1x, but the last position is still updated so the
                // next pan does not jump.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    panBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
