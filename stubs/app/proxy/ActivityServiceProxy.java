// Stand-in for the Tingle SDK's proxy of the activity manager service (outside code that no
// registry serves); see SystemServiceProxy. Installing it binds the program's activity manager
// hook (hook.system.ActivityManagerHook), which swaps the service's cached binder for its proxy.
package app.proxy;

import android.content.Context;

import hook.system.ActivityManagerHook;

public class ActivityServiceProxy extends SystemServiceProxy {
    /** The hook that routes the installing thread's next activity manager call to the remote service. */
    public final ActivityManagerHook hook = new ActivityManagerHook();

    @Override
    public boolean isActivityProxy() {
        return true;
    }

    @Override
    public void install(Context context) {
        super.install(context);
        hook.processName = serviceName;
        hook.bind(context);
    }
}
