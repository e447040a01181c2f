package unnamed;

import com.veldetra.mobile.MainActivity;

/** Shows the next of the three welcome cards every 3.4 s while the welcome panel is up. */
public final class WelcomeRotateRunnable implements Runnable {
    private final int selector;
    private final MainActivity activity;

    public WelcomeRotateRunnable(int selector, MainActivity activity) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.getWelcomeVisible()) return;
        activity.setWelcomeCardIndex((activity.getWelcomeCardIndex() + 1) % 3);
        activity.updateWelcomeText(true);
        activity.getWelcomeHandler().postDelayed(this, 3400L);
    }
}
