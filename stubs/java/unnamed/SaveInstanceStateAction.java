// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class SaveInstanceStateAction extends CallbackAction {
    public final Bundle bundle;

    public SaveInstanceStateAction(WeakActivityLifecycleCallbacks owner, Activity activity, Bundle bundle) {
        super(owner, activity);
        this.bundle = bundle;
    }

    @Override
    public final void invoke(Application.ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivitySaveInstanceState(activity, bundle);
    }
}
