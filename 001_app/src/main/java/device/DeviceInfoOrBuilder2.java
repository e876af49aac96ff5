package device;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import java.util.List;

/**
 * Read-only view of DeviceInfo3's fields, shared by the message and its builder.
 */
public interface DeviceInfoOrBuilder2 extends MessageOrBuilder {
    int getAbility();

    AccountState getAccountState();

    int getAccountStateValue();

    int getConnectedTypes(int index);

    int getConnectedTypesCount();

    List<Integer> getConnectedTypesList();

    String getDeviceIp();

    ByteString getDeviceIpBytes();

    DeviceState getDeviceState();

    int getDeviceStateValue();

    int getDeviceType();

    DiscoveryStrategy2 getDiscoveryStrategy();

    int getDiscoveryStrategyValue();

    String getDisplayName();

    ByteString getDisplayNameBytes();

    boolean getIsSenselessSwitchOn();

    String getModelId();

    ByteString getModelIdBytes();

    String getProtocolDeviceId();

    ByteString getProtocolDeviceIdBytes();

    int getProtocolVersion();

    String getTempId();

    ByteString getTempIdBytes();

    String getUsedLocalIp();

    ByteString getUsedLocalIpBytes();

    int getVLinkType();
}

