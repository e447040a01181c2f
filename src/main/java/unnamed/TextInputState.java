package unnamed;

import android.widget.EditText;

/** The end-icon state of a text field that EditTextBinder rebinds. */
public abstract class TextInputState {
    public EditTextWatcher watcher;
    public EditText editText;

    public abstract EndIconDelegate getDelegate();

    public abstract void updateDelegate(EndIconDelegate delegate);
}
