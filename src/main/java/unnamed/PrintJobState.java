package unnamed;

/** Per print job: set once the page was handed to PrintManager or failed. */
public final class PrintJobState {
    public boolean printed;
}
