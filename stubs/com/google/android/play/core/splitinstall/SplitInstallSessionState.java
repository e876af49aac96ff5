// Stand-in for Play Core's split-install session state (the Play Store's client library, not
// served here): which session changed and its status (5 is installed).
package com.google.android.play.core.splitinstall;

public class SplitInstallSessionState {
    private final int sessionId;
    private final int status;

    public SplitInstallSessionState(int sessionId, int status) {
        this.sessionId = sessionId;
        this.status = status;
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }
}
