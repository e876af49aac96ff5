// Stand-in for the vendor IPC SDK's request (com.oplus.epona, which no registry serves): the system
// component and action a call is for, with its arguments.
package com.oplus.epona;

import android.os.Bundle;

public final class Request {
    private final String componentName;
    private final String actionName;
    private final Bundle bundle;

    /** The last two arguments are ones the callers here always leave null. */
    public Request(String componentName, String actionName, Bundle bundle, Object unused1, Object unused2) {
        this.componentName = componentName;
        this.actionName = actionName;
        this.bundle = bundle;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
