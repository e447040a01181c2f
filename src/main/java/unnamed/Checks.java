package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    /** Always throws Kotlin's "lateinit property ... has not been initialized". */
    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
