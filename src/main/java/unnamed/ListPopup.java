/*
 * A popup that reports whether it shows, dismisses, and exposes its PopupListView.
 */
package unnamed;

public interface ListPopup {
    boolean isShowing();

    void dismiss();

    PopupListView getListView();
}
