package slp.frame;

/**
 * A capability discovery query message as CapabilityParser reads it: the message type, then the
 * confirmation of the accessory it answers.
 */
public final class DiscoveryQuery {
    public int messageType;
    public ConfirmInfo confirm;

    /** The accessory id and the status code that a discovery confirmation carries. */
    public static final class ConfirmInfo {
        public String accessoryId;
        public int statusCode;
    }
}
