package lorretia.freestock.pexels.wallpaper.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Photo view that fills itself like CENTER_CROP, then zooms by pinch (up to maxScale) and pans by
 * drag or panBy. Panning stops at the photo's edges. Every touch event goes to the action
 * listener first.
 */
public class ZoomImageView extends ImageView {

    private final Matrix imageMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private TouchListener actionListener;
    private float maxScale = 3f;
    // Zoom over the fitted size: 1 when fitted.
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnActionListener(TouchListener listener) {
        actionListener = listener;
    }

    /**
     * Fits the photo again, dropping zoom and pan.
     */
    public void reset() {
        zoom = 1f;
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.max(width / dw, height / dh);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((width - dw * scale) / 2f, (height - dh * scale) / 2f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(imageMatrix);
    }

    /**
     * Moves the visible area by dx, dy pixels (positive: right, down), as far as the edges allow.
     */
    public void panBy(int dx, int dy) {
        pan(dx, dy);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isFitted()) {
            return false;
        }
        RectF rect = imageBounds();
        // A pixel of slack, so float rounding at an edge does not count as room to pan.
        return direction < 0 ? rect.left < -1f : rect.right > getWidth() + 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The matrix is still null while ImageView's constructor sets a drawable.
        if (imageMatrix != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (actionListener != null) {
            actionListener.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    pan(lastX - event.getX(), lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Follow the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                lastX = event.getX();
                lastY = event.getY();
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!isFitted()) {
            return;
        }
        float newZoom = Math.max(1f, Math.min(zoom * factor, maxScale));
        imageMatrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        pan(0f, 0f);
    }

    private void pan(float dx, float dy) {
        if (!isFitted()) {
            return;
        }
        RectF rect = imageBounds();
        // The photo always covers the view, so it may move only until an edge meets the view's.
        float tx = Math.max(getWidth() - rect.right, Math.min(-dx, -rect.left));
        float ty = Math.max(getHeight() - rect.bottom, Math.min(-dy, -rect.top));
        imageMatrix.postTranslate(tx, ty);
        setImageMatrix(imageMatrix);
    }

    // False until reset has fitted a drawable, or after the scale type was changed from outside.
    private boolean isFitted() {
        return getScaleType() == ScaleType.MATRIX && getDrawable() != null;
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }
}
