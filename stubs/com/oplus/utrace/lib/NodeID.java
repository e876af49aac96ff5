// Stand-in for the trace SDK's node id (com.oplus.utrace.lib), which no registry serves: one node
// of a trace, named after the process or caller, with its span number.
package com.oplus.utrace.lib;

public final class NodeID {
    private final String nodeName;
    private final String spanID;

    public NodeID(String nodeName, int span) {
        this(nodeName, String.valueOf(span));
    }

    public NodeID(String nodeName, String spanID) {
        this.nodeName = nodeName == null ? "" : nodeName;
        this.spanID = spanID == null ? "" : spanID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getSpanID() {
        return spanID;
    }

    // The form of the span id that trace log lines show; the flag is the SDK's and changes
    // nothing in this stand-in.
    public String getSpanID(boolean forLog) {
        return spanID;
    }

    @Override
    public String toString() {
        return nodeName + ":" + spanID;
    }
}
