/*
 * Record of one transfer request whose request ID, sequence, file descriptor and agent info are
 * fixed at construction, while state and listener stay mutable. The getters read through the agent
 * info and fall back to fixed values when it is null.
 */
package app.datatrans.stream;

import android.os.ParcelFileDescriptor;

import callbacks3.StatusEventListener;

public final class RemoteTransfer2
{
    public StatusEventListener listener;
    public final int requestId;
    public final RemoteAgentInfo agentInfo;
    public final long sequence;
    public int state;
    public final ParcelFileDescriptor descriptor;

    public RemoteTransfer2(final int requestId,
            final long sequence,
            final ParcelFileDescriptor fileDescriptor,
            final RemoteAgentInfo agentInfo)
    {
        // Every new transfer starts in state 1.
        state = 1;
        this.requestId = requestId;
        this.agentInfo = agentInfo;
        this.sequence = sequence;
        descriptor = fileDescriptor;
    }

    public final long getAccessoryId() {
        final RemoteAgentInfo agentInfo = this.agentInfo;
        // A null agent info yields -1 as the accessory ID here, and 0 as the sender agent ID in
        // the getter below.
        if (agentInfo == null) {
            return -1L;
        }
        return agentInfo.accessoryId;
    }

    public final int getSenderAgentId() {
        final RemoteAgentInfo agentInfo = this.agentInfo;
        if (agentInfo == null) {
            return 0;
        }
        return agentInfo.senderAgentId;
    }
}
