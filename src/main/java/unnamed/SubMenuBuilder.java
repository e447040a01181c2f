/*
 * Base for a submenu holding header context, view, icon and title; subclasses report visible items
 * and accept presenters.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class SubMenuBuilder {
    public Context context;
    public View headerView;
    public Drawable headerIcon;
    public CharSequence headerTitle;

    public abstract boolean hasVisibleItems();

    public abstract void addMenuPresenter(MenuPresenter presenter, Context context);
}
