// Stand-in for the OMS split install SDK's session state (outside code that no registry serves):
// the install session that a state update is about.
package com.oplus.oms.split.core.splitinstall;

public class OplusSplitInstallSessionState {
    private final int sessionId;

    public OplusSplitInstallSessionState(int sessionId) {
        this.sessionId = sessionId;
    }

    public int sessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "OplusSplitInstallSessionState{sessionId=" + sessionId + "}";
    }
}
