/*
 * Something that reports an integer offset through getOffset().
 */
package unnamed;

public interface MenuHost {
    int getOffset();
}
