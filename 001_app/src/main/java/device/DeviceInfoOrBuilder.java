package device;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of DeviceInfo2's fields, shared by the message and its builder.
 */
public interface DeviceInfoOrBuilder extends MessageOrBuilder {
    String getProtocolDeviceId();

    ByteString getProtocolDeviceIdBytes();

    int getDeviceType();

    ByteString getAccountHash();

    String getHostAddress();

    ByteString getHostAddressBytes();

    String getDisplayName();

    ByteString getDisplayNameBytes();

    String getHostName();

    ByteString getHostNameBytes();

    ByteString getServiceData();

    float getDistance();

    int getRoleIntent();
}

