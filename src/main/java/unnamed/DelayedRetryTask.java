package unnamed;

import com.veldetra.mobile.MainActivity;

/** Hides the loading overlay if the page never reported shellReady and no newer overlay started. */
public final class DelayedRetryTask implements Runnable {
    private final MainActivity activity;
    private final int generation;
    private final int selector;

    public DelayedRetryTask(MainActivity activity, int generation, int selector) {
        this.activity = activity;
        this.generation = generation;
        this.selector = selector;
    }

    @Override
    public void run() {
        if (activity.loadingOverlayCount == generation) activity.hideLoadingOverlay(false);
    }
}
