/*
 * Detects a fast rightward, mostly horizontal fling and reports it through the navigation
 * callback, with the distance threshold scaled by screen density.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.veldetra.mobile.MainActivity;

public final class FlingListener extends GestureDetector.SimpleOnGestureListener {

  @Override
  public final boolean onDown(MotionEvent e) {
    // Calling getClass() makes a null event throw, and returning true claims the gesture from its
    // start.
    e.getClass();
    return true;
  }

  // A fast, mostly horizontal swipe to the right of at least 72dp triggers the callback
  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    e2.getClass();
    // When e1 is null, no swipe is reported.
    if (e1 != null) {
      float deltaX = e2.getX() - e1.getX();
      float deltaY = e2.getY() - e1.getY();
      float minDistance = 72f;
      DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
      // With density 2.0 the swipe must cover more than 144px. deltaX 200 with deltaY 100 passes
      // because 200 > 140, and velocityX must also exceed 480.
      if (metrics.density * minDistance < deltaX
              && Math.abs(deltaX) > Math.abs(deltaY) * 1.4f
              && velocityX > 480f) {
        this.callback.onSwipe();
        return true;
      }
    }

    return false;
  }

  public final MainActivity activity;
  public final NavigationCallback callback;

  public FlingListener(MainActivity activity, NavigationCallback callback) {
    super();
    this.activity = activity;
    this.callback = callback;
  }
}
