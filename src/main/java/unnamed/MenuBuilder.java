/*
 * A menu that lists its non-action items and performs an item's action.
 */
package unnamed;

import java.util.List;

public interface MenuBuilder {
    List<MenuItemImpl> getNonActionItems();

    boolean performItemAction(MenuItemImpl item, MenuPresenter presenter, int flags);
}
