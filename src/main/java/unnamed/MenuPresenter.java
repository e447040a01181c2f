/*
 * Presents a MenuBuilder. It is set up for a menu and refreshes its view. It reports submenu
 * choices and closing to a PresenterCallback, and expands or collapses item action views.
 */
package unnamed;

import android.content.Context;

public interface MenuPresenter {
    void initForMenu(Context context, MenuBuilder menu);

    void updateMenuView();

    void setCallback(PresenterCallback callback);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean flagActionItems();

    boolean expandItemActionView(MenuItemImpl item);

    boolean collapseItemActionView(MenuItemImpl item);
}
