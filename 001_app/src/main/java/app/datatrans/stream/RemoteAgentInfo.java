/*
 * Value holder pairing a receiver agent ID and an accessory ID, both fixed at construction, with a
 * sender agent ID; toString renders all three as text.
 */
package app.datatrans.stream;

public final class RemoteAgentInfo
{
    public final int receiverAgentId;
    public final long accessoryId;
    /**
     * The only non-final field, so the sender ID can be reassigned after construction while the
     * other two cannot.
     */
    public int senderAgentId;

    public RemoteAgentInfo(
            final int receiverAgentId, final long accessoryId, final int senderAgentId )
    {
        this.receiverAgentId = receiverAgentId;
        this.senderAgentId = senderAgentId;
        this.accessoryId = accessoryId;
    }

    @Override
    public final String toString()
    {
        return "RemoteAgent{" +
                "mAccessoryId=" + accessoryId +
                ", mSenderAgentId='" + senderAgentId + '\'' +
                ", mReceiverAgentId='" + receiverAgentId + '\'' +
                '}';
    }
}
