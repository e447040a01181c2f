/*
 * Adapts the presenter menu's non-action items to a list, one simple_list_item_1 row per item
 * showing its title.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Lists the titles of the presenter's menu items. */
public final class MenuAdapter extends BaseAdapter {
    public final ExpandedMenuPresenter presenter;

    public MenuAdapter(ExpandedMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        // Re-reads the item list on each call, so the count follows the menu's current state.
        return presenter.menu.getNonActionItems().size();
    }

    @Override
    public MenuItemImpl getItem(int position) {
        return presenter.menu.getNonActionItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated without attaching to the parent. The
        // cast relies on the platform layout's root being a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : presenter.inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getTitle());
        return view;
    }
}
