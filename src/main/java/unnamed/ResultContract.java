/*
 * Wraps one of two androidx contracts chosen by the selector and forwards every call to it. The
 * same class thus serves both launchers through raw Object input and output.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/** 1: start an activity for its result; 2: ask for a runtime permission. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ResultContract extends ActivityResultContract<Object, Object> {
    private final ActivityResultContract delegate;

    // Only selector 2 picks RequestPermission; any other value, e.g. 1 or 0, gives
    // StartActivityForResult.
    public ResultContract(int selector) {
        delegate = selector == 2
                ? new ActivityResultContracts.RequestPermission()
                : new ActivityResultContracts.StartActivityForResult();
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return delegate.createIntent(context, input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return delegate.parseResult(resultCode, intent);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        // Forwarded too, so RequestPermission can still answer at once, without launching, when
        // the permission is already granted.
        return delegate.getSynchronousResult(context, input);
    }
}
