package connection;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of ConnectionInfo2's fields, shared by the message and its builder. Each string
 * field also has a ByteString form holding its UTF-8 bytes.
 */
public interface ConnectionInfoOrBuilder extends MessageOrBuilder {
    String getAddress();

    ByteString getAddressBytes();

    long getConnectionId();

    String getIp();

    ByteString getIpBytes();
}
