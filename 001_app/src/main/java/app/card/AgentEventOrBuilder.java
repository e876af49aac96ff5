package app.card;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the event message and its builder, so callers can inspect either one.
 */
public interface AgentEventOrBuilder extends
        MessageOrBuilder {
    /**
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();

    /**
     * @return The type.
     */
    AgentEvent2.Type2 getType();

    /**
     * @return Whether the client field is set.
     */
    boolean hasClient();

    /**
     * @return The client.
     */
    Client getClient();

    ClientOrBuilder getClientOrBuilder();
}
