package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of MessageEnvelope's fields, shared by the message and its builder.
 */
public interface DataMessageOrBuilder extends MessageOrBuilder {
    int getMsgType();

    ByteString getData();
}

