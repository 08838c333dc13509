// Replacement for TouchImageView (com.ortiz.touchview), because that library is not served by the
// package registry. It does the work the full-screen image viewer relies on: the image is fitted to
// the view, pinching zooms it (1x to 4x, around the fingers), a drag pans a zoomed image within its
// edges, and a double tap zooms in at the tapped point or back out to the fitted size.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView
{
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix zoomMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private float zoom = MIN_ZOOM;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context)
    {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            // No onFling here, so a flicked zoomed image stops where the finger lifts, unlike the
            // library's TouchImageView, which keeps it gliding with a fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                if (zoom <= MIN_ZOOM)
                {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (zoom > MIN_ZOOM)
                {
                    fitImage();
                }
                else
                {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** The image is always drawn through the zoom matrix; other scale types are ignored. */
    @Override
    public void setScaleType(ScaleType scaleType)
    {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // The superclass constructor sets an XML src before this class's fields exist.
        if (zoomMatrix != null)
        {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress())
        {
            gestureDetector.onTouchEvent(event);
        }
        // A zoomed image keeps the gesture, so a pager or list around it does not take the drag.
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(zoom > MIN_ZOOM);
        }
        return true;
    }

    /** Scales the drawable to fit the view, centred: zoom 1. */
    private void fitImage()
    {
        zoom = MIN_ZOOM;
        zoomMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0)
        {
            float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
            zoomMatrix.setScale(scale, scale);
            zoomMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                                     (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(zoomMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY)
    {
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        float applied = target / zoom;
        zoom = target;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        keepInside();
    }

    /**
     * After a zoom or pan: an image smaller than the view along an axis is centred on that axis,
     * a larger one is moved so that no gap shows at its edges.
     */
    private void keepInside()
    {
        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            setImageMatrix(zoomMatrix);
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        zoomMatrix.mapRect(bounds);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        zoomMatrix.postTranslate(correction(bounds.left, bounds.right, viewWidth), correction(bounds.top, bounds.bottom, viewHeight));
        setImageMatrix(zoomMatrix);
    }

    private static float correction(float start, float end, float viewSize)
    {
        float size = end - start;
        if (size <= viewSize)
        {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0)
        {
            return -start;
        }
        if (end < viewSize)
        {
            return viewSize - end;
        }
        return 0f;
    }
}
