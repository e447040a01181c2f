package unnamed;

/** Kotlin's KClass, as ClassReference implements it. */
public interface ReflectedClass {
}
