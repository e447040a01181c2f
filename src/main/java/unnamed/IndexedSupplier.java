package unnamed;

/** ServiceFactory's clocks (14 and 9); nothing reads them. */
public final class IndexedSupplier {
    public IndexedSupplier(int selector) {
    }
}
