/*
 * Builds an AlertDialog from an AlertParams, so callers fill the params fields first and then call
 * create. The underlying builder gets every field in a single chain.
 */
package unnamed;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

/** AlertDialog.Builder with its settings open as the fields of params. */
public final class AlertDialogBuilder {
    public final AlertDialog.Builder builder;
    public final AlertParams params;

    public AlertDialogBuilder(Context context) {
        this.builder = new AlertDialog.Builder(context);
        // params keeps the builder's themed context, which is what dialog content should be
        // inflated with.
        this.params = new AlertParams((ContextThemeWrapper) builder.getContext());
    }

    /**
     * Only the values present in params when this runs are used, and fields changed afterwards
     * have no effect on the returned dialog.
     */
    public AlertDialog create() {
        AlertParams p = params;
        return builder.setTitle(p.title).setMessage(p.message).setIcon(p.icon).setCustomTitle(p.customTitleView)
                .setPositiveButton(p.positiveButtonText, p.positiveButtonListener)
                .setNegativeButton(p.negativeButtonText, p.negativeButtonListener)
                .setOnCancelListener(p.onCancelListener).setOnKeyListener(p.onKeyListener)
                .setAdapter(p.adapter, p.onClickListener)
                .create();
    }
}
