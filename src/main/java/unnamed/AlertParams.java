/*
 * Holds the mutable settings that AlertDialogBuilder copies into its dialog when create is called.
 * Every field except the context can be set freely before that.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;

/** What an AlertDialogBuilder's dialog shows; null fields are left out. */
public final class AlertParams {
    /**
     * This is the builder's themed context, fixed when the AlertDialogBuilder is constructed.
     */
    public final ContextThemeWrapper context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public DialogInterface.OnCancelListener onCancelListener;
    // ExpandedMenuPresenter's menu list
    public Drawable icon;
    public View customTitleView;
    /**
     * adapter supplies list rows, and onClickListener receives taps on those rows.
     */
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    /**
     * onKeyListener receives key events while the dialog is showing.
     */
    public DialogInterface.OnKeyListener onKeyListener;

    public AlertParams(ContextThemeWrapper context) {
        this.context = context;
    }
}
