/*
 * Keeps a TextInputState attached to whichever EditText a TextInputLayout currently holds. It
 * moves the shared text watcher from the old field to the new one and hands the new field,
 * possibly null, to the state's delegate.
 */
package unnamed;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextBinder {
   public final TextInputState state;

   public EditTextBinder(TextInputState state) {
      this.state = state;
   }

   public final void updateEditText(TextInputLayout layout) {
      TextInputState state = this.state;
      TextWatcher watcher = state.watcher;
      if (state.editText != layout.getEditText()) {
         TextView previous = state.editText;
         if (previous != null) {
            previous.removeTextChangedListener(watcher);
            // Clears the focus listener only if it is the delegate's own, so a listener set
            // elsewhere stays in place.
            if (state.editText.getOnFocusChangeListener() == state.getDelegate().getOnFocusChangeListener()) {
               state.editText.setOnFocusChangeListener(null);
            }
         }

         EditText editText = layout.getEditText();
         state.editText = editText;
         if (editText != null) {
            editText.addTextChangedListener(watcher);
         }

         state.getDelegate().setEditText(state.editText);
         state.updateDelegate(state.getDelegate());
      }
   }
}
