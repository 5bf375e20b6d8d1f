// Small working replacement for PhotoView (com.github.chrisbanes.photoview), used because no
// registry here serves that library. Written from the app's use (a full-screen image that Glide
// loads into): an ImageView that shows its image fitted to the view (centre-inside) and lets the
// user zoom it with a pinch or a double tap (1x -> 2.5x -> 1x, between the minimum and maximum
// scale) and pan a zoomed image with a drag, kept inside the view.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final Matrix base = new Matrix();
    private final Matrix user = new Matrix();
    private final Matrix draw = new Matrix();
    /**
     * The library's defaults are 1, 1.75 and 3; here they are 1, 2.5 and 4, with no setters to
     * change them, and zoomable is never set false.
     */
    private float minScale = 1f, midScale = 2.5f, maxScale = 4f;
    private boolean zoomable = true;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) { this(context, null); }
    public PhotoView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float target = Math.max(minScale, Math.min(maxScale, getScale() * d.getScaleFactor()));
                float factor = target / getScale();
                user.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Two steps only, to mid and back to min, jumping at once; the library's double
                // tap goes min, mid, max, then min, and animates.
                float target = getScale() < midScale - 0.01f ? midScale : minScale;
                setScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= minScale + 0.01f) return false;
                user.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /**
     * Ignored here: the library's PhotoView passes the scale type on and refits the image with it,
     * while here the fit is always centre-inside.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own matrix; the image starts fitted (centre-inside).
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) reset();
        return changed;
    }

    private void reset() {
        if (user == null) return; // called from ImageView's constructor, before this view's fields exist
        user.reset();
        base.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        keepInside();
        draw.set(base);
        draw.postConcat(user);
        setImageMatrix(draw);
    }

    /** Stops a zoomed image being dragged away from the view's edges. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        Matrix m = new Matrix(base);
        m.postConcat(user);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        float vw = getWidth() - getPaddingLeft() - getPaddingRight(), vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0, dy = 0;
        if (r.width() <= vw) dx = (vw - r.width()) / 2 - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < vw) dx = vw - r.right;
        if (r.height() <= vh) dy = (vh - r.height()) / 2 - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < vh) dy = vh - r.bottom;
        user.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) return super.onTouchEvent(event);
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getScale() > minScale + 0.01f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return handled || super.onTouchEvent(event);
    }

    public float getScale() {
        float[] v = new float[9];
        user.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY) {
        float target = Math.max(minScale, Math.min(maxScale, scale));
        float factor = target / getScale();
        user.postScale(factor, factor, focalX, focalY);
        apply();
    }
}
