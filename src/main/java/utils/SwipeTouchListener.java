/*
 * Turns raw touch events into four overridable hooks by feeding each event to a GestureDetector
 * whose fling and scroll callbacks choose the hook. Subclasses override only the hooks they need,
 * and the listener returns false so the view keeps handling its own touches.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings into previous (right) and next (left), and vertical scrolls into hiding
 * (scrolling on) and showing (scrolling back) the controls. Touches still reach the view.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * Both thresholds must be passed together: the fling must travel over 100 pixels horizontally
     * and move faster than 100 pixels per second along x.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can report a fling without its down event, and no distance can be
                // measured without it.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Worked case: dx = -150, dy = 40, velocityX = -800 passes every check, and the
                // negative dx calls onSwipeNext. A mostly vertical fling falls through and returns
                // false.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx > 0) {
                        onSwipePrevious();
                    } else {
                        onSwipeNext();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so a positive value means the
                // finger moved up, and the content scrolls on.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY > 0) {
                        onHideControls();
                    } else {
                        onShowControls();
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The return value is ignored and false is always returned, so the view's own scrolling
        // and clicks still run.
        detector.onTouchEvent(event);
        return false;
    }

    /**
     * Empty on purpose: a subclass overrides only the gestures it reacts to.
     */
    public void onSwipePrevious() {
    }

    public void onSwipeNext() {
    }

    public void onHideControls() {
    }

    public void onShowControls() {
    }
}
