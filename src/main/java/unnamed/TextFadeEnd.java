package unnamed;

import android.widget.TextView;

/** End of a welcome text fade-out: sets the new text and fades it back in. */
public final class TextFadeEnd implements Runnable {
    private final TextView view;
    private final String text;
    private final int selector;

    public TextFadeEnd(TextView view, String text, int selector) {
        this.view = view;
        this.text = text;
        this.selector = selector;
    }

    @Override
    public void run() {
        view.setText(text);
        view.animate().alpha(1f).setDuration(220L).start();
    }
}
