/*
 * Keeps a stack of weak references to the app's activities, fed by the lifecycle callbacks below
 * once they are registered with an Application. A created activity is pushed on top, and a
 * destroyed one is searched for from the top down and removed. Only the create and destroy events
 * change the stack, and both lock the tracker instance so a push and a search-and-remove never
 * interleave.
 */
package prinodor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ActivityTracker {

    /**
     * The top entry is the most recently created activity still tracked; weak references mean the
     * stack alone does not keep an activity reachable.
     */
    public final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        /**
         * @param activity           activity对象
         * @param savedInstanceState savedInstanceState 关于Activity恢复状态的相关数据
         */
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ActivityTracker.this) {
                if (activity != null) {
                    ActivityTracker.this.activityStack.push(new WeakReference<>(activity));
                }
            }
        }

        /**
         * @param activity activity对象
         */
        public final void onActivityDestroyed(Activity activity) {
            synchronized (ActivityTracker.this) {
                if (activity != null) {
                    // Breaking after the first match removes one entry even if the same instance
                    // was pushed twice; e.g. stack [A, B, C] and destroying B: i=2 holds C, no
                    // match, i=1 holds B and is removed, leaving [A, C].
                    for (int i = ActivityTracker.this.activityStack.size() - 1; i >= 0; --i) {
                        try {
                            WeakReference<Activity> activityRef = ActivityTracker.this.activityStack.get(i);
                            if (activityRef != null) {
                                Activity trackedActivity = activityRef.get();
                                // Entries match by instance, so only the destroyed activity is
                                // removed; cleared references never match and stay in the stack.
                                if (trackedActivity != null && trackedActivity == activity) {
                                    ActivityTracker.this.activityStack.remove(i);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // entries that cannot be read are skipped
                        }
                    }
                }
            }
        }

        public final void onActivityStarted(Activity activity) {
        }

        public final void onActivityResumed(Activity activity) {
        }

        public final void onActivityPaused(Activity activity) {
        }

        public final void onActivityStopped(Activity activity) {
        }

        /**
         * @param activity           activity对象
         * @param savedInstanceState savedInstanceState 关于Activity恢复状态的相关数据
         */
        public final void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        }

    };

}
