/*
 * Drags a target view by touch and keeps it inside a parent view's rectangle. onTouch feeds every
 * event to a gesture detector whose TapGestureListener accepts taps. Then, while movable is true,
 * it tracks one active pointer: down records the start point and position, move adds the finger's
 * offset and clamps, and a lifted active pointer hands over to another. Up resets the stored
 * position. toggleMovable switches dragging on and off without detaching the listener, and onTouch
 * returns true for every event, so the touched view keeps all touches.
 */
package com.elvalio.revechatsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

@SuppressLint("NewApi")
public class DraggableTouchListener implements View.OnTouchListener {

    public boolean movable;
    public View parentView;
    public
    GestureDetectorCompat gestureDetector;
    public
    View targetView;
    public
    float posX;
    public
    float posY;
    public
    float touchStartX;
    public
    float touchStartY;
    public
    int activePointerId;
    public
    float bound_left;
    public
    float bound_right;
    public
    float bound_top;


    /**
     * Starts movable with no active pointer (-1); view is the view that gets moved, and parent
     * supplies the bounds.
     */
    public DraggableTouchListener(Context context, Activity activity, View view, View parent) {
        activePointerId = -1;
        targetView = null;

        targetView = view;
        movable = true;
        parentView = parent;


        gestureDetector = new GestureDetectorCompat(context, new TapGestureListener());

    }

    public void toggleMovable() {

        Log.d("DragListener", "toggle movable");
        movable = !movable;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event, even while dragging is switched off.
        gestureDetector.onTouchEvent(event);
        if (movable) {

            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN: {
                    activePointerId = event.getPointerId(0);

                    // Remember where we started (for dragging)
                    touchStartX = event.getX(activePointerId);
                    touchStartY = event.getY(activePointerId);

                    // Zero means no stored position, so it is read from the view; ACTION_UP resets
                    // both to zero so each drag starts from where the view actually is.
                    if (posX == 0) posX = targetView.getX();
                    if (posY == 0) posY = targetView.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    // Event coordinates are relative to the touched view. With the listener on the
                    // dragged view, which moves with the finger, x minus the down point is the
                    // movement since the last placement.
                    final float dx = x - touchStartX;
                    final float dy = y - touchStartY;
                    posX = posX + dx;
                    posY = posY + dy;

                    try {

                        bound_left = parentView.getX();
                        bound_top = parentView.getY();
                        // Right and bottom limits subtract the target's size so its far edge stays
                        // inside the parent. For example, a parent at x 0 with width 1080 and a
                        // target of width 200 give bound_right 880, so posX 950 is clamped to 880.
                        bound_right = bound_left + parentView.getWidth() - targetView.getWidth();
                        float bound_bottom = bound_top + parentView.getHeight() - targetView.getHeight();

                        if (posX < bound_left)
                            posX = bound_left;
                        if (posX > bound_right)
                            posX = bound_right;
                        if (posY < bound_top)
                            posY = bound_top;
                        if (posY > bound_bottom)
                            posY = bound_bottom;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    targetView.setX(posX);
                    targetView.setY(posY);
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = -1;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // Extracts from the action bits the index of the pointer that lifted.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                        final int newPointerIndex = (pointerIndex == 0)?1:0;

                        // Switches to the remaining pointer (index 1 if 0 lifted, else 0) and
                        // resets the start point to it, so the view does not jump.
                        activePointerId = event.getPointerId(newPointerIndex);
                        touchStartX = event.getX(newPointerIndex);
                        touchStartY = event.getY(newPointerIndex);

                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {

                    posX = 0;
                    posY = 0;
                    touchStartX = 0;
                    touchStartY = 0;
                    break;
                }
            }
        }
        return true;
    }


    /**
     * Accepts single and double taps without acting on them; it only decides what the detector
     * reports as handled.
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

    }

}
