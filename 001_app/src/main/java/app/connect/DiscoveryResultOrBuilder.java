package app.connect;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of DiscoveryResult's fields, shared by the message and its builder.
 */
public interface DiscoveryResultOrBuilder extends MessageOrBuilder {
    String getDisResultId();

    ByteString getDisResultIdBytes();

    int getAdvType();

    ByteString getModelId();

    String getDeviceName();

    ByteString getDeviceNameBytes();

    int getConnectType();

    ByteString getResolvableDeviceId();

    int getDiscoveryType();

    ByteString getProtocolDeviceId();

    boolean getSameAccount();

    boolean getSsidCompareResult();

    int getDeviceType();

    boolean hasPrivacyViewStrategy();

    String getRemoteDeviceId();

    ByteString getRemoteDeviceIdBytes();

    String getP2PMacAddress();

    ByteString getP2PMacAddressBytes();
}

