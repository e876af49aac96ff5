// Stand-in for the Tingle SDK's service proxy (outside code that no registry serves): a system
// service whose binder the Tingle master replaces for the app once installed.
package app.proxy;

import android.content.Context;

public abstract class ServiceProxy {
    /** Whether this proxies the activity manager. */
    public boolean isActivityProxy() {
        return false;
    }

    /** Puts the proxy in place of the service's binder for this app. */
    public abstract void install(Context context);
}
