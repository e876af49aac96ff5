// Stand-in for the Tingle SDK's proxy of a named system service (outside code that no registry
// serves). Swapping a system service's binder needs the Tingle master in the system server, which
// is not here: install records the proxy as installed and leaves the service's binder as it is.
package app.proxy;

import android.content.Context;

public class SystemServiceProxy extends ServiceProxy {
    /** The system service's name, as Context.getSystemService takes it. */
    public String serviceName;

    protected volatile boolean installed;

    @Override
    public void install(Context context) {
        installed = true;
    }
}
