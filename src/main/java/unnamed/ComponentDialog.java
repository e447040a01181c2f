/*
 * Drives its LifecycleRegistry from the dialog callbacks: onCreate restores saved state and then
 * sends ON_CREATE, onStart sends ON_RESUME, and onStop sends ON_DESTROY and drops the registry.
 * Every setContentView and addContentView variant tags the decor view with this dialog before the
 * content is set, so views in the content can find the lifecycle, back-press and saved-state
 * owners through the view tree. Back presses go to backPressedDispatcher rather than straight to
 * Dialog, and callSuperOnBackPressed still reaches Dialog's own handling.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

import com.veldetra.mobile.R;

/**
 * Dialog that owns a lifecycle, a saved state registry and a back-press dispatcher,
 * and registers itself as their owner on its decor view.
 */
public class ComponentDialog
        extends Dialog
        implements LifecycleOwner, OnBackPressedDispatcherOwner, SavedStateRegistryOwner {

    public ComponentDialog(Context context, int theme) {
        super(context, theme);
        // Fails fast with NullPointerException on a null context.
        context.getClass();
        this.lifecycleRegistry = null;
        this.savedStateController = SavedStateRegistryController.create(this);
        // The dispatcher runs this DialogAction when a back press finds no enabled callback.
        this.backPressedDispatcher = new OnBackPressedDispatcher(new DialogAction(4, this));
    }

    /**
     * Null until first needed and again after onStop; each reader creates a new registry when it
     * finds null.
     */
    public LifecycleRegistry lifecycleRegistry;
    public final OnBackPressedDispatcher backPressedDispatcher;
    public final SavedStateRegistryController savedStateController;

    /**
     * Runs the default back handling of {@link Dialog}.
     */
    public static final void callSuperOnBackPressed(ComponentDialog dialog) {
        // This is needed because onBackPressed is overridden to use the dispatcher, so Dialog's
        // version is only reachable through the private helper.
        dialog.superOnBackPressed();
    }

    @Override
    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.backPressedDispatcher;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.getClass();
        // The tags go on before the view is added, so the owners can already be found when the
        // content attaches.
        this.setupViewTreeOwners();
        super.addContentView(view, layoutParams);
    }

    public final void setupViewTreeOwners() {
        View decorView = this.getWindow().getDecorView();
        decorView.setTag(R.id.view_tree_lifecycle_owner, this);
        decorView.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, this);
        decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
    }

    @Override
    public final Lifecycle getLifecycle() {
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        return lifecycleRegistry;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        return this.savedStateController.getSavedStateRegistry();
    }

    @Override
    public final void onBackPressed() {
        this.backPressedDispatcher.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 33 the platform back dispatcher is handed to backPressedDispatcher, which
        // registers its callback while any enabled callback exists.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher onBackInvokeDispatcher = this.getOnBackInvokedDispatcher();
            onBackInvokeDispatcher.getClass();
            this.backPressedDispatcher.setOnBackInvokedDispatcher(onBackInvokeDispatcher);
        }
        // Restore runs before ON_CREATE, while the registry is still in its initial state.
        this.savedStateController.performRestore(savedInstanceState);
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.getClass();
        // Registered saved-state providers write into the bundle that Dialog produced, so both
        // sets of state travel together.
        this.savedStateController.performSave(bundle);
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
        // ON_RESUME moves the registry up through STARTED to RESUMED, so observers see the start
        // and resume events together here.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStop() {
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry = lifecycleRegistry;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Dropping the destroyed registry means the next lifecycle event or getLifecycle call
        // starts from a fresh registry.
        this.lifecycleRegistry = null;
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
        // The resource-id variant also sets the tags before the layout is inflated into the
        // dialog.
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
