/*
 * Final subclass of AbstractBase that declares no members of its own.
 */
package unnamed;

public final class DefaultHolder extends AbstractBase {}
