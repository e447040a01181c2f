package unnamed;

public final class UnsupportedFeature {
    public static void fail(String message) {
        throw new UnsupportedOperationException(message);
    }
}
