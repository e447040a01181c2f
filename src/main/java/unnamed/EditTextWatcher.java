package unnamed;

import android.text.TextWatcher;

public interface EditTextWatcher extends TextWatcher {
}
