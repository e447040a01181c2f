package unnamed;

/** Kotlin companion object; it has no members. */
public final class PanelWebViewClientCompanion {
}
