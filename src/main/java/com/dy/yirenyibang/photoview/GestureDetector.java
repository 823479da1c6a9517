/*
 * Contract for a touch-gesture detector that reports whether it is scaling and forwards gestures
 * to an OnGestureListener.
 */
package com.dy.yirenyibang.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent e);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener i);
}
