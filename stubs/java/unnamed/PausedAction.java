// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.app.Activity;
import android.app.Application;

public final class PausedAction extends CallbackAction {
    public PausedAction(WeakActivityLifecycleCallbacks owner, Activity activity) {
        super(owner, activity);
    }

    @Override
    public final void invoke(Application.ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityPaused(activity);
    }
}
