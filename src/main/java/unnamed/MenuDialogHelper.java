/*
 * Relays a submenu dialog's events to ExpandedMenuPresenter: a row click goes to its item-click
 * handler, and dismissal closes the presenter's menu.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

/** The dialog ExpandedMenuPresenter shows for a submenu. */
public final class MenuDialogHelper implements PresenterCallback, DialogInterface.OnClickListener,
        DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {
    public SubMenuBuilder subMenu;
    public ExpandedMenuPresenter presenter;
    public AlertDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row index, passed as both position and id; no parent or view is
        // given.
        presenter.onItemClick(null, null, which, which);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the dialog's default handling.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.onCloseMenu(presenter.menu, true);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // The dialog is dismissed only when all menus are closing; a single submenu closing leaves
        // it open.
        if (allMenusAreClosing) dialog.dismiss();
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        return false;
    }
}
