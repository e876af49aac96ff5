// Stand-in for the Oms split framework's record of a process that hosts a split (outside code that
// no registry serves): the process name and the broadcast action that reaches it.
package com.oplus.oms.split.common;

public final class ProcessInfoData {
    private final String processName;
    private final String actionName;

    public ProcessInfoData(String processName, String actionName) {
        this.processName = processName;
        this.actionName = actionName;
    }

    public String getProcessName() {
        return processName;
    }

    public String getActionName() {
        return actionName;
    }
}
