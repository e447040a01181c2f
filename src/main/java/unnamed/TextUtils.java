package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Kotlin's startsWith and null-safe equality. */
public final class TextUtils {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean equal(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean textEquals(String a, String b) {
        return Intrinsics.areEqual(a, b);
    }
}
