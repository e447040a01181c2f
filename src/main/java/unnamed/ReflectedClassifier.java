package unnamed;

/** Kotlin's KClassifier, as ClassReference implements it. */
public interface ReflectedClassifier {
}
