/*
 * Reports a Java Class object through getJavaClass().
 */
package unnamed;

public interface JavaClassContainer {
    Class<?> getJavaClass();
}
