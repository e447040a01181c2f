/*
 * Presents a menu as a list through a MenuAdapter and opens submenus in an alert dialog.
 * onSubMenuSelected builds a child presenter and a MenuDialogHelper that receives the dialog's
 * item clicks, key events and dismissal. Item clicks on this presenter's own list go to the menu's
 * performItemAction. Close and submenu events are forwarded to the stored callback when one is
 * set, and adapter refreshes happen only once an adapter exists.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class ExpandedMenuPresenter implements MenuPresenter, AdapterView.OnItemClickListener {

  @Override
  public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    PresenterCallback callback = this.callback;
    if (callback != null) {
      callback.onCloseMenu(menu, allMenusAreClosing);
    }

  }

  @Override
  public final boolean expandItemActionView(MenuItemImpl item) {
    return false;
  }

  @Override
  public final boolean collapseItemActionView(MenuItemImpl item) {
    return false;
  }

  @Override
  public final void updateMenuView() {
    MenuAdapter adapter = this.adapter;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

  }

  @Override
  public final void initForMenu(Context context, MenuBuilder menu) {
    if (this.context != null) {
      this.context = context;
      if (this.inflater == null) {
        this.inflater = LayoutInflater.from(this.context);
      }
    }

    // The menu is stored before the refresh so that an existing adapter rebuilds its rows from it.
    this.menu = menu;
    MenuAdapter adapter = this.adapter;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

  }

  @Override
  public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
    Context context = subMenu.context;
    // A submenu with no visible items shows no dialog and returns false.
    if (!subMenu.hasVisibleItems()) {
      return false;
    } else {
      MenuDialogHelper helper = new MenuDialogHelper();
      helper.subMenu = subMenu;
      AlertDialogBuilder builder = new AlertDialogBuilder(context);
      AlertParams params = builder.params;
      ExpandedMenuPresenter presenter = new ExpandedMenuPresenter(params.context);
      helper.presenter = presenter;
      // The helper becomes the child presenter's callback, so close and submenu events from the
      // dialog's list reach it through onCloseMenu and onSubMenuSelected.
      presenter.callback = helper;

      subMenu.addMenuPresenter(presenter, context);
      ExpandedMenuPresenter helperPresenter = helper.presenter;
      MenuAdapter adapter = helperPresenter.adapter;
      // The adapter is created on first use and cached on the child presenter, where
      // updateMenuView can later refresh it.
      if (adapter == null) {
        adapter = new MenuAdapter(helperPresenter);
        helperPresenter.adapter = adapter;
      }

      params.adapter = adapter;
      params.onClickListener = helper;
      View headerView = subMenu.headerView;
      if (headerView != null) {
        params.customTitleView = headerView;
      } else {
        params.icon = subMenu.headerIcon;
        params.title = subMenu.headerTitle;
      }

      params.onKeyListener = helper;
      helper.dialog = builder.create();
      helper.dialog.setOnDismissListener(helper);
      // The window exists only after create(), so its attributes are adjusted between create and
      // show.
      WindowManager.LayoutParams attributes = helper.dialog.getWindow().getAttributes();
      attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

      attributes.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
      helper.dialog.show();
      // This presenter's own callback is notified only after the dialog is shown.
      PresenterCallback callback = this.callback;
      if (callback != null) {
        callback.onSubMenuSelected(subMenu);
      }

      return true;
    }
  }

  @Override
  public final boolean flagActionItems() {
    return false;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    // Relies on menu and adapter both being set; position indexes the adapter's items, and the
    // action is performed with flags 0.
    this.menu.performItemAction(this.adapter.getItem(position), this, 0);
  }

  @Override
  public final void setCallback(PresenterCallback callback) {
    throw null;
  }

  public MenuBuilder menu;
  public ExpandedMenuView menuView;
  public PresenterCallback callback;
  public MenuAdapter adapter;
  public Context context;
  public LayoutInflater inflater;

  public ExpandedMenuPresenter(ContextWrapper context) {
    super();
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }
}
