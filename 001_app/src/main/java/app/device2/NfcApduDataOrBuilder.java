/*
 * Read-only view shared by a message and its builder. It exposes device and connection types,
 * feature flags, a version, an optional event, service parameters and a repeated list of exclude
 * entries, with has-methods reporting whether each single message field is present.
 */
package app.device2;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface NfcApduDataOrBuilder extends MessageOrBuilder {
    boolean getBtEnabled();

    String getBtMacAddress();

    ByteString getBtMacAddressBytes();

    int getConnectType();

    boolean getD2DEnabled();

    int getDeviceType();

    PackageNfcInfo getNfcEvent();

    PackageNfcInfoOrBuilder getNfcEventOrBuilder();

    /**
     * Valid indexes are bounded by getNfcExcludeEventCount.
     */
    NfcTransferRequest getNfcExcludeEvent(int index);

    int getNfcExcludeEventCount();

    List<NfcTransferRequest> getNfcExcludeEventList();

    NfcTransferRequestOrBuilder getNfcExcludeEventOrBuilder(int index);

    List<? extends NfcTransferRequestOrBuilder> getNfcExcludeEventOrBuilderList();

    DeviceAccount getServiceParams();

    DeviceAccountOrBuilder getServiceParamsOrBuilder();

    int getVersion();

    boolean getWifiEnabled();

    boolean hasNfcEvent();

    boolean hasServiceParams();
}
