// Stand-in for the system app update (SAU) client library's result listener: the callbacks the
// vendor's update service makes on the listener that SauUpdateAgent.d holds (status codes and the
// resource name). With no update service here, nothing calls them.
package com.oplusos.sau.common.client;

public abstract class SauResultListener {
    public abstract void onReceiveData(int status, String name);

    public abstract void onSendData(int status, String name);

    public abstract void onStatusChanged(String name, int status);
}
