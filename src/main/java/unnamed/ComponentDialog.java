package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.window.OnBackInvokedDispatcher;

import com.veldetra.mobile.R;

/**
 * Dialog that owns a lifecycle, a saved state registry and a back-press dispatcher,
 * and registers itself as their owner on its decor view.
 */
public class ComponentDialog
        extends Dialog
        implements LifecycleOwner, BackPressedDispatcherOwner, SavedStateRegistryOwner {

    public ComponentDialog(Context context, int theme) {
        super(context, theme);
        context.getClass();
        // Created lazily, and dropped again in onStop.
        this.lifecycleRegistry = null;
        SavedStateController controller
                = new SavedStateController(new SavedStateSupport(
                        this, new OwnerAction(1, this)));
        this.savedStateController = controller;
        this.backPressedDispatcher = new BackPressedDispatcher(new DialogAction(4, this));
    }

    public LifecycleRegistry lifecycleRegistry;
    public final BackPressedDispatcher backPressedDispatcher;
    public final SavedStateController savedStateController;

    /**
     * Runs the default back handling of {@link Dialog}.
     */
    public static final void callSuperOnBackPressed(ComponentDialog dialog) {
        dialog.superOnBackPressed();
    }

    @Override
    public final BackPressedDispatcher getOnBackPressedDispatcher() {
        return this.backPressedDispatcher;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.getClass();
        this.setupViewTreeOwners();
        super.addContentView(view, layoutParams);
    }

    /**
     * Tags the decor view so views can find this dialog as their lifecycle, back-press and
     * saved-state owner. Each setContentView and addContentView runs this before attaching
     * content, so the tags exist when the content looks them up.
     */
    public final void setupViewTreeOwners() {
        Window window = this.getWindow();
        window.getClass();
        View decorView = window.getDecorView();
        decorView.getClass();
        decorView.setTag(R.id.view_tree_lifecycle_owner, (Object) this);
        Window win = this.getWindow();
        win.getClass();
        View decorView2 = win.getDecorView();
        decorView2.getClass();
        decorView2.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, (Object) this);
        Window win2 = this.getWindow();
        win2.getClass();
        View decorView3 = win2.getDecorView();
        decorView3.getClass();
        decorView3.setTag(R.id.view_tree_saved_state_registry_owner, (Object) this);
    }

    @Override
    public final Lifecycle getLifecycle() {
        // Recreates the registry when onStop has dropped it.
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        return lifecycleRegistry;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        return this.savedStateController.registry;
    }

    @Override
    public final void onBackPressed() {
        this.backPressedDispatcher.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 33 the platform back dispatcher is handed to backPressedDispatcher. Its
        // callback registration is then synced with whether any enabled callback exists.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher onBackInvokeDispatcher = this.getOnBackInvokedDispatcher();
            onBackInvokeDispatcher.getClass();
            BackPressedDispatcher dispatcher = this.backPressedDispatcher;
            dispatcher.invokedDispatcher = onBackInvokeDispatcher;
            dispatcher.updateInvokedCallback(dispatcher.hasEnabledCallbacks);
        }
        // State is restored before ON_CREATE goes out, so observers see restored values.
        this.savedStateController.restore(savedInstanceState);
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_CREATE);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.getClass();
        this.savedStateController.save(bundle);
        return bundle;
    }

    @Override
    public final void onStart() {
        super.onStart();
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        // Starting the dialog sends ON_RESUME to observers.
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onStop() {
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        // ON_DESTROY goes out before super.onStop. The registry is then dropped, so a later show
        // starts with a fresh one.
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_DESTROY);
        this.lifecycleRegistry = (LifecycleRegistry) null;
        super.onStop();
    }

    @Override
    public void setContentView(View view) {
        view.getClass();
        this.setupViewTreeOwners();
        super.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        this.setupViewTreeOwners();
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.getClass();
        this.setupViewTreeOwners();
        super.setContentView(view, layoutParams);
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
