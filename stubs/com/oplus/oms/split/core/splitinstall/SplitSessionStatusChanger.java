// Stand-in for the OMS split install SDK's session status changer (outside code that no registry
// serves): it moves one install session to a new status code (a negative code is an error, -100 a
// load timeout); f tells whether the load timeout was already reported.
package com.oplus.oms.split.core.splitinstall;

public class SplitSessionStatusChanger {
    public volatile boolean f;
    public volatile int status;

    public void a(int status) {
        this.status = status;
    }
}
