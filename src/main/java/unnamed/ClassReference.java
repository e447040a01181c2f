/*
 * Wraps a Java Class as a lightweight class reference whose toString notes that Kotlin reflection
 * is not available. getSimpleName picks a name by the kind of class and prefers a name from
 * ClassNames.simpleNameOf when one exists. Equality and hashing both compare
 * ClassNames.javaObjectType of each reference rather than the raw Class. A static table numbers
 * the Kotlin function interfaces Function0 to Function22 by their position.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.*;
import kotlin.reflect.KClassifier;
import kotlin.text.StringsKt;

public final class ClassReference
        implements JavaClassContainer, ReflectedClass, KClassifier {

    public ClassReference(Class<?> jClass) {
        // Dereferences the argument, so a null class fails here with NullPointerException rather
        // than later.
        jClass.getClass();
        this.jClass = jClass;
    }

    public final Class<?> jClass;

    /**
     * Returns the wrapped Java class.
     */
    @Override
    public final Class<?> getJavaClass() {
        return this.jClass;
    }

    /**
     * Returns the simple name of the class: `null` for anonymous classes, the part after the
     * enclosing method or constructor for local classes, a mapped name where one is known,
     * and `Array` for arrays without a mapped primitive component name.
     */
    public final String getSimpleName() {
        final Class<?> jClass = this.jClass;
        if (jClass.isAnonymousClass()) {
            return null;
        } else if (jClass.isLocalClass()) {
            String simpleName = jClass.getSimpleName();
            Method enclosingMethod = jClass.getEnclosingMethod();
            // The local part follows the enclosing method name and a '$': for simple name
            // "run$Helper" in method run the result is "Helper", and with no such prefix the name
            // is returned whole.
            if (enclosingMethod != null)
                return StringsKt.substringAfter(simpleName, enclosingMethod.getName() +
                        '$', simpleName);
            Constructor enclosingConstructor = jClass.getEnclosingConstructor();
            if (enclosingConstructor != null)
                return StringsKt.substringAfter(simpleName, enclosingConstructor.getName() +
                        '$', simpleName);
            // When neither a method nor a constructor encloses the class, everything after the
            // first '$' is kept, so "a$b$c" gives "b$c".
            int dollarIndex = simpleName.indexOf('$', 0);
            return dollarIndex == -1 ? simpleName : simpleName.substring(dollarIndex + 1, simpleName.length());
        } else if (jClass.isArray()) {
            Class<?> componentType = jClass.getComponentType();
            // Only primitive components are looked up, so int[] may yield a mapped name plus
            // "Array", while every object array gives plain "Array".
            String componentName = componentType.isPrimitive() ? ClassNames.simpleNameOf(componentType.getName()) : null;
            return componentName != null ? componentName + "Array" : "Array";
        }
        String mappedName = ClassNames.simpleNameOf(jClass.getName());
        return mappedName == null ? jClass.getSimpleName() : mappedName;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality and hashCode both go through ClassNames.javaObjectType, so equal references always
        // share a hash.
        return other instanceof ClassReference &&
                ClassNames.javaObjectType(this).equals(ClassNames.javaObjectType((ClassReference) other));
    }

    @Override
    public final int hashCode() {
        return ClassNames.javaObjectType(this).hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass + " (Kotlin reflection is not available)";
    }

    /**
     * Maps each function class to its position in the list below.
     */
    public static final Map indexByClass;

    static {
        // The list holds 23 classes, so each interface's index equals its arity: Function0 maps to
        // 0 and Function3 to 3.
        Iterable functionClasses = CollectionsKt.listOf(new Class[]{Function0.class, Function1.class, Function2.class,
                Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class,
                Function9.class, Function10.class, Function11.class, Function12.class, Function13.class,
                Function14.class, Function15.class, Function16.class, Function17.class, Function18.class,
                Function19.class, Function20.class, Function21.class, Function22.class});
        ArrayList pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(functionClasses, 10));
        int index = 0;
        for (Object functionClass : functionClasses) {
            int nextIndex = index + 1;
            // Guards against int wraparound of the counter; with 23 entries it never trips.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            pairs.add(new Pair(functionClass, index));
            index = nextIndex;
        }
        indexByClass = MapsKt.toMap(pairs);
    }
}
