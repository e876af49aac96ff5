// Stand-in for the AON SDK's com.rensalia.aon.common.ConnectionCallbackNew (the SDK is outside code that
// no registry serves): ConnectionCallback with the service's component and binder.
package com.rensalia.aon.common;

import android.content.ComponentName;
import android.os.IBinder;

public interface ConnectionCallbackNew {
    void onServiceConnect(ComponentName name, IBinder binder);

    void onServiceDisconnect(ComponentName name);
}
