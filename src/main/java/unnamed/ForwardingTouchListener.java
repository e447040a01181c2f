/*
 * Turns a drag that starts on a view into touches on a popup list. A press posts two PressRunnable
 * callbacks, and moving past the view's bounds plus touch slop asks the subclass to start
 * forwarding. While isPopupShowing is true, each event is moved into the list's coordinates and
 * passed to forwardTouchEvent with the pointer recorded at the press. A release, a cancel, or an
 * event the list does not handle calls dismissPopup instead. Subclasses supply getPopup and
 * onForwardingStarted, and detaching the view resets the state.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
   /**
    * Holds the pointer id captured on ACTION_DOWN, and -1 after detach; findPointerIndex returns a
    * negative index for an unknown id, so moves are then ignored.
    */
   public int activePointerId;
   public boolean isPopupShowing;
   public PressRunnable pendingLongPressRunnable;
   public PressRunnable pendingTapRunnable;
   public final float touchSlop;
   public final View view;
   /**
    * A buffer reused for every getLocationOnScreen call, so no array is allocated per event.
    */
   public final int[] tmpLocation = new int[2];
   public final int tapTimeout = ViewConfiguration.getTapTimeout();
   /**
    * The midpoint of the tap and long-press timeouts; with 100 and 500 ms it is 300 ms.
    */
   public final int longPressTimeout = (ViewConfiguration.getLongPressTimeout() + tapTimeout) / 2;

   public ForwardingTouchListener(View view) {
      this.view = view;
      view.setLongClickable(true);
      view.addOnAttachStateChangeListener(this);
      this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
   }

   public abstract ListPopup getPopup();

   @Override
   public final void onViewAttachedToWindow(View view) {
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      this.isPopupShowing = false;
      this.activePointerId = -1;
      PressRunnable tapRunnable = this.pendingTapRunnable;
      if (tapRunnable != null) {
         this.view.removeCallbacks(tapRunnable);
      }

   }

   public abstract boolean onForwardingStarted();

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      boolean wasShowing = this.isPopupShowing;
      View ownerView = this.view;
      boolean showing;
      forwarding: {
         if (wasShowing) {
            // Forward the event to the popup's list while it is shown
            ListPopup popup = this.getPopup();
            if (popup != null && popup.isShowing()) {
               PopupListView listView = popup.getListView();
               if (listView != null && listView.isShown()) {
                  // Shifts the copy by the owner's screen position and back by the list's. With
                  // the owner at (100,200) and the list at (80,300), a touch at (10,10) becomes
                  // (30,-90) in list coordinates.
                  MotionEvent forwarded = MotionEvent.obtainNoHistory(event);
                  int[] location = this.tmpLocation;
                  ownerView.getLocationOnScreen(location);
                  forwarded.offsetLocation(location[0], location[1]);
                  listView.getLocationOnScreen(location);
                  forwarded.offsetLocation(-location[0], -location[1]);
                  boolean handled = listView.forwardTouchEvent(forwarded, this.activePointerId);
                  // Only the copy is recycled; the original event still belongs to the caller.
                  forwarded.recycle();
                  int action = event.getActionMasked();
                  if (handled) {
                     boolean keepForwarding;
                     // UP or CANCEL ends forwarding.
                     if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                        keepForwarding = true;
                     } else {
                        keepForwarding = false;
                     }

                     if (keepForwarding) {
                        showing = true;
                        break forwarding;
                     }
                  }
               }
            }

            // In this class dismissPopup returns true, so forwarding ends; an override returning
            // false keeps it on.
            if (this.dismissPopup()) {
               showing = false;
            } else {
               showing = true;
            }
         } else {
            started: {
               if (ownerView.isEnabled()) {
                  int action = event.getActionMasked();
                  if (action != MotionEvent.ACTION_DOWN) {
                     if (action != MotionEvent.ACTION_UP) {
                        if (action == MotionEvent.ACTION_MOVE) {
                           int pointerIndex = event.findPointerIndex(this.activePointerId);
                           if (pointerIndex >= 0) {
                              float x = event.getX(pointerIndex);
                              float y = event.getY(pointerIndex);
                              float slop = this.touchSlop;
                              float minimum = -slop;
                              // The pointer left the view (plus slop): start forwarding
                              if (!(x >= minimum) || !(y >= minimum) || !(x < ownerView.getRight() - ownerView.getLeft() + slop) || !(y < ownerView.getBottom() - ownerView.getTop() + slop)) {
                                 this.cancelPendingActions();
                                 // Stops the parent from intercepting the rest of the gesture once
                                 // forwarding may begin.
                                 ownerView.getParent().requestDisallowInterceptTouchEvent(true);
                                 if (this.onForwardingStarted()) {
                                    showing = true;
                                    break started;
                                 }
                              }
                           }
                        } else if (action == MotionEvent.ACTION_CANCEL) {
                           this.cancelPendingActions();
                        }
                     } else {
                        this.cancelPendingActions();
                     }
                  } else {
                     // Stores the id rather than the index, because indices shift as other
                     // pointers go down and up.
                     this.activePointerId = event.getPointerId(0);
                     PressRunnable tapRunnable = this.pendingTapRunnable;
                     if (tapRunnable == null) {
                        tapRunnable = new PressRunnable(this, 0);
                        this.pendingTapRunnable = tapRunnable;
                     }

                     // The two runnables are created once and reused, so cancelPendingActions can
                     // remove them by identity.
                     ownerView.postDelayed(tapRunnable, this.tapTimeout);
                     PressRunnable longPressRunnable = this.pendingLongPressRunnable;
                     if (longPressRunnable == null) {
                        longPressRunnable = new PressRunnable(this, 1);
                        this.pendingLongPressRunnable = longPressRunnable;
                     }

                     ownerView.postDelayed(longPressRunnable, this.longPressTimeout);
                  }
               }

               showing = false;
            }

            if (showing) {
               // Cancel the touch sequence on the source view
               long now = SystemClock.uptimeMillis();
               // CANCEL makes the source view drop its pressed state instead of registering a
               // click.
               MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
               ownerView.onTouchEvent(cancelEvent);
               cancelEvent.recycle();
            }
         }
      }

      this.isPopupShowing = showing;
      // Returns true while forwarding and on the event that ends it, so the owner view does not
      // also handle the final UP.
      return showing || wasShowing;
   }

   /**
    * Returning true means forwarding is over; subclasses may override this.
    */
   public boolean dismissPopup() {
      ListPopup popup = this.getPopup();
      if (popup != null && popup.isShowing()) {
         popup.dismiss();
      }

      return true;
   }

   public final void cancelPendingActions() {
      PressRunnable runnable = this.pendingLongPressRunnable;
      View view = this.view;
      if (runnable != null) {
         view.removeCallbacks(runnable);
      }

      runnable = this.pendingTapRunnable;
      if (runnable != null) {
         view.removeCallbacks(runnable);
      }

   }
}
