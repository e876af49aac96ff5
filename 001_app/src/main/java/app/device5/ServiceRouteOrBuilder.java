package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of ServiceEnvelope's fields, shared by the message and its builder.
 */
public interface ServiceRouteOrBuilder extends MessageOrBuilder {
    int getSequenceNo();

    String getChannel();

    ByteString getChannelBytes();

    String getNamespace();

    ByteString getNamespaceBytes();

    String getServiceName();

    ByteString getServiceNameBytes();
}
