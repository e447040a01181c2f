package unnamed;

import android.text.TextWatcher;
import android.widget.EditText;

/** The end-icon state of a text field that EditTextBinder rebinds. */
public abstract class TextInputState {
    public TextWatcher watcher;
    public EditText editText;

    public abstract EndIconDelegate getDelegate();

    public abstract void updateDelegate(EndIconDelegate delegate);
}
