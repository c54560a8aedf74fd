// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.app.Activity;
import android.app.Application;

/** One lifecycle event with its arguments, to be handed to callbacks. */
public abstract class CallbackAction {
    public final WeakActivityLifecycleCallbacks owner;
    public final Activity activity;

    public CallbackAction(WeakActivityLifecycleCallbacks owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public abstract void invoke(Application.ActivityLifecycleCallbacks callbacks);
}
