// Stand-in for the vendor framework's com.oplus.app.OplusWindowInfo (a com.oplus.* framework class that
// no registry serves): what the window service tells of one visible window.
package com.oplus.app;

public class OplusWindowInfo {
    public String packageName = "";
    public int type;
    public int windowingMode;

    public OplusWindowInfo() {
    }

    public OplusWindowInfo(OplusWindowInfo other) {
        packageName = other.packageName;
        type = other.type;
        windowingMode = other.windowingMode;
    }
}
