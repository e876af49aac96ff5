package device;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ProtocolStringList;

/**
 * Read-only view of ConnectConfig's fields, shared by the message and its builder.
 */
public interface ConnectConfigOrBuilder extends MessageOrBuilder {
    int getAdvertiseModeValue();

    int getAdvertiseTypeValue();

    String getClientId();

    ByteString getClientIdBytes();

    int getConnectType();

    int getDeviceType();

    int getDiscoveryStrategyValue();

    long getDurationMillis();

    boolean getIsGattSlow();

    boolean getIsHide();

    boolean getIsOnlyPairConnect();

    String getModelId();

    ByteString getModelIdBytes();

    String getPid();

    ByteString getPidBytes();

    String getReconnectDeviceId(int n);

    ByteString getReconnectDeviceIdBytes(int n);

    int getReconnectDeviceIdCount();

    ProtocolStringList getReconnectDeviceIdList();

    int getReconnectTypeValue();
}

