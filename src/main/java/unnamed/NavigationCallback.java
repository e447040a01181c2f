/*
 * A single callback run when a swipe is detected.
 */
package unnamed;

public interface NavigationCallback {
    void onSwipe();
}
