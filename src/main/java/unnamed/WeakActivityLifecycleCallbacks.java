/*
 * Registers with the Application in place of a real ActivityLifecycleCallbacks while holding it
 * only through a WeakReference, so the registration alone does not keep it alive. Each lifecycle
 * method packs its arguments into an action object and hands it to applyLifecycleEvent. That
 * method runs the action on the wrapped callbacks if they still exist, and otherwise unregisters
 * this wrapper.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class WeakActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef;
    public boolean unregistered = false;
    public final Application application;

    public WeakActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this.callbacksRef = new WeakReference(activityLifecycleCallbacks);
        this.application = application;
    }

    /**
     * Any Exception thrown by the action or by unregistering is caught here, so it does not reach
     * the code dispatching the lifecycle event.
     */
    public final void applyLifecycleEvent(CallbackAction action) {
        try {
            Application.ActivityLifecycleCallbacks callbacks = this.callbacksRef.get();
            if (callbacks != null) {
                action.invoke(callbacks);
            } else {
                // The wrapped callbacks are gone; unregister this wrapper once.
                if (!unregistered) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    // The flag is set only after the call returns, so if unregistering throws, the
                    // next event tries again.
                    unregistered = true;
                }

            }
        } catch (Exception ignored) {
        }
    }

    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        // Each action receives this wrapper as well as the event arguments.
        this.applyLifecycleEvent(new CreatedAction(this, activity, savedInstanceState));
    }

    public final void onActivityDestroyed(final Activity activity) {
        this.applyLifecycleEvent(new DestroyedAction(this, activity));
    }

    public final void onActivityPaused(final Activity activity) {
        this.applyLifecycleEvent(new PausedAction(this, activity));
    }

    public final void onActivityResumed(final Activity activity) {
        this.applyLifecycleEvent(new ResumedAction(this, activity));
    }

    public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
        this.applyLifecycleEvent(new SaveInstanceStateAction(this, activity, outState));
    }

    public final void onActivityStarted(final Activity activity) {
        this.applyLifecycleEvent(new StartedAction(this, activity));
    }

    public final void onActivityStopped(final Activity activity) {
        this.applyLifecycleEvent(new StoppedAction(this, activity));
    }

}
