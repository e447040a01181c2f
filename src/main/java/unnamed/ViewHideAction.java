package unnamed;

import android.view.View;

/** End of a fade-out: the overlay (0) or splash panel (1) is removed from layout. */
public final class ViewHideAction implements Runnable {
    private final View view;
    private final int selector;

    public ViewHideAction(View view, int selector) {
        this.view = view;
        this.selector = selector;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
