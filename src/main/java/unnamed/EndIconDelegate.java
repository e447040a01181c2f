/*
 * Lets an end icon supply a focus listener and receive its EditText.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public interface EndIconDelegate {
    View.OnFocusChangeListener getOnFocusChangeListener();

    void setEditText(EditText editText);
}
