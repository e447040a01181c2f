/*
 * Drives one ComponentDialog through two show cycles under Robolectric and records each lifecycle
 * event name in a list that is never cleared, so each assertion sees the whole history.
 */
package com.veldetra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import androidx.lifecycle.LifecycleEventObserver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ComponentDialog;

@RunWith(RobolectricTestRunner.class)
public class ComponentDialogTest {
    // On the app theme the dialog shows, runs its lifecycle up and down, and back without callbacks cancels it.
    @Test
    public void showLifecycleAndBack() {
        // The same style serves as the context wrapper's theme and as the dialog's own theme
        // argument.
        ComponentDialog d = new ComponentDialog(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_VELDETRA360), R.style.Theme_VELDETRA360);
        List<String> events = new ArrayList<>();
        d.getLifecycle().addObserver((LifecycleEventObserver) (o, e) -> events.add(e.name()));
        d.show();
        assertTrue(d.isShowing());
        assertEquals("[ON_CREATE, ON_START, ON_RESUME]", events.toString());
        d.dismiss();
        // Dismiss appends pause, stop and destroy after the three events recorded on show.
        assertEquals("[ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY]", events.toString());
        boolean[] cancelled = {false};
        // The listener is attached between the first dismiss and the second show; the one-element
        // array lets the lambda set the flag.
        d.setOnCancelListener(x -> cancelled[0] = true);
        d.show();
        d.onBackPressed();
        assertFalse(d.isShowing());
        // The cancel flag is read only after Shell.idle(1), not at the back press itself.
        Shell.idle(1);
        assertTrue(cancelled[0]);
    }
}
