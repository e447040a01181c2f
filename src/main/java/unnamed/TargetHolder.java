package unnamed;

/** Holds a view (24: the page-loading overlay) or the activity for the WebView client (26). */
public final class TargetHolder extends MainCallbacks {
    public final Object target;

    public TargetHolder(int selector, Object target) {
        super(target);
        this.target = target;
    }
}
