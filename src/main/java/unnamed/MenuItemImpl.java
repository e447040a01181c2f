/*
 * A MenuItem type used by the menu builder, adapter and presenters.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuItemImpl extends MenuItem {
}
