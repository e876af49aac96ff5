package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of CommandMessage's fields, shared by the message and its builder.
 */
public interface CommandInfoOrBuilder extends MessageOrBuilder {
    long getCmdTime();

    int getCode();

    String getDeviceId();

    ByteString getDeviceIdBytes();

    ByteString getExtraData();

    String getMsg();

    ByteString getMsgBytes();
}

