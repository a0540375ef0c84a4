/*
 * Turns raw touches on a view into player actions through one GestureDetector, built on the first
 * touch from that view's context and reused afterwards. Taps toggle the controller of a
 * CustomExoPlayer, and horizontal flings that pass the thresholds call onGesture with a direction
 * code. touchedView is rewritten on every event, so the tap callback acts on the view touched
 * last.
 */
package handlers;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

/**
 * Touches on the player: a tap shows or hides its controls, a horizontal swipe is a gesture,
 * 1 for a swipe to the left (next), 2 for a swipe to the right (previous).
 */
public abstract class PlayerTouchListener implements View.OnTouchListener {
    /**
     * A fling must cover at least 100 pixels along x and reach at least 100 pixels per second
     * along x.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;
    private GestureDetector detector;
    private View touchedView;

    public abstract void onGesture(int tapCount);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchedView = view;
        if (detector == null) {
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true here claims the gesture; without it the detector reports no
                    // later tap or fling for this touch.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (touchedView instanceof CustomExoPlayer) {
                        View controller = ((CustomExoPlayer) touchedView).controller;
                        controller.setVisibility(controller.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                    // Without its down event a fling has no start point to measure, so it is
                    // ignored.
                    if (start == null) return false;
                    float distanceX = end.getX() - start.getX();
                    // For example, dx -150, dy 40 at 300 px/s passes and becomes gesture 1. dx 80
                    // fails the distance check, and dx 120 with dy 130 counts as vertical.
                    if (Math.abs(distanceX) < SWIPE_MIN_DISTANCE || Math.abs(distanceX) < Math.abs(end.getY() - start.getY())
                            || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
                        return false;
                    }
                    onGesture(distanceX < 0 ? 1 : 2);
                    return true;
                }
            });
        }
        return detector.onTouchEvent(event);
    }
}
