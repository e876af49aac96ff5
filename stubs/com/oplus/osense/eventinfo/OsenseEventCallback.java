// Stand-in for the system's Osense event callback interface (see OsenseResEventClient).
package com.oplus.osense.eventinfo;

public interface OsenseEventCallback {
    void onEventSceneChanged(OsenseEventResult result);

    void onTerminateStateChanged(int uid, int pid, boolean terminated);

    void onRequestTerminate(int code, String processName);

    void onProcessTerminate(String processName);
}
