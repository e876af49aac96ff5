/*
 * Carries the identity of the calling app, as a client id, package name and process id.
 * FindmyDiscover fills one from its own hash code, the context's package name and Process.myPid,
 * and sends it as JSON.
 */
package com.heytap.accessory.sdk.findmy;

public class FindmyClient {
    private String clientId;
    private String pkg;
    private int pid;

    public FindmyClient(String clientId, String pkg, int pid) {
        this.clientId = clientId;
        this.pkg = pkg;
        this.pid = pid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkg() {
        return pkg;
    }

    public int getPid() {
        return pid;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
