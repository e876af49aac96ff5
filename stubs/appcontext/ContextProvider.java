// Stand-in for the Oms split framework's context holder entry (outside code that no registry
// serves): the application context that Oms was attached with.
package appcontext;

import android.content.Context;

public final class ContextProvider {
    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
