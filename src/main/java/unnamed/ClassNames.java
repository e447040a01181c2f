/*
 * Maps Java class names to Kotlin simple names through a table built once in a static initializer.
 * It also resolves a ClassReference to its object class. Lookups only read the prebuilt map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Reflection;

/** ClassReference's Kotlin names for Java classes. */
public final class ClassNames {
    /** The class, or its wrapper class for a primitive. */
    public static Class<?> javaObjectType(ClassReference reference) {
        // Going through the KClass means a primitive such as int.class comes back as
        // Integer.class.
        return JvmClassMappingKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(reference.jClass));
    }

    private static final Map<String, String> SIMPLE_NAMES = new HashMap<>();

    static {
        // The two arrays are index-aligned, so boxed[i] is the Java wrapper for kotlin[i].
        String[] kotlin = {"Boolean", "Char", "Byte", "Short", "Int", "Float", "Long", "Double"};
        String[] boxed = {"Boolean", "Character", "Byte", "Short", "Integer", "Float", "Long", "Double"};
        for (int i = 0; i < kotlin.length; i++) {
            // For example, "Int" stores "int" -> "Int", "java.lang.Integer" -> "Int" and
            // "kotlin.jvm.internal.IntCompanionObject" -> "Companion".
            SIMPLE_NAMES.put(kotlin[i].toLowerCase(Locale.ROOT), kotlin[i]);
            SIMPLE_NAMES.put("java.lang." + boxed[i], kotlin[i]);
            SIMPLE_NAMES.put("kotlin.jvm.internal." + kotlin[i] + "CompanionObject", "Companion");
        }
        SIMPLE_NAMES.put("kotlin.jvm.internal.StringCompanionObject", "Companion");
        SIMPLE_NAMES.put("kotlin.jvm.internal.EnumCompanionObject", "Companion");
        SIMPLE_NAMES.put("java.lang.Object", "Any");
        for (String name : new String[]{"java.lang.String", "java.lang.CharSequence", "java.lang.Throwable",
                "java.lang.Cloneable", "java.lang.Number", "java.lang.Comparable", "java.lang.Enum",
                "java.lang.annotation.Annotation", "java.lang.Iterable", "java.util.Iterator", "java.util.Collection",
                "java.util.List", "java.util.Set", "java.util.ListIterator", "java.util.Map", "java.util.Map$Entry"}) {
            // The name is cut after the last '.' or '$', so "java.util.Map$Entry" maps to "Entry"
            // and "java.lang.String" maps to "String".
            SIMPLE_NAMES.put(name, name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1));
        }
        // This loop covers Function0 through Function22, which is 23 entries.
        for (int arity = 0; arity <= 22; arity++) {
            SIMPLE_NAMES.put("kotlin.jvm.functions.Function" + arity, "Function" + arity);
        }
    }

    /** Kotlin's simple name for a Java class name (e.g. "int" -> "Int"), or null. */
    public static String simpleNameOf(String javaName) {
        // Names not in the table, including unknown classes, return null.
        return SIMPLE_NAMES.get(javaName);
    }
}
