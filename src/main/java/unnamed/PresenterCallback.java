/*
 * Receives a presenter's menu-closing and submenu-selection events.
 */
package unnamed;

public interface PresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);
}
