// Stand-in for the AON SDK's com.rensalia.aon.common.ConnectionCallback (the SDK is outside code that no
// registry serves): told when AONManager's binding to the AON service comes up or goes down.
package com.rensalia.aon.common;

public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
