package lorretia.freestock.pexels.wallpaper.ui.widgets;

import android.view.MotionEvent;

/**
 * Receives every touch event ZoomImageView gets, before the view handles it.
 */
public interface TouchListener {
    void onTouchEvent(MotionEvent event);
}
