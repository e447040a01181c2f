package unnamed;

/** Kotlin's DefaultConstructorMarker: a parameter type only, never made. */
public final class DefaultMarker {
    private DefaultMarker() {
    }
}
