package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * This is the read view shared by a device-info message and its builder. The scalar getters have
 * no has method, so an unset field reads as its default. Only nfcEvent and serviceParams report
 * presence.
 */
public interface DeviceInfoOrBuilder4 extends
        MessageOrBuilder {

    /**
     * @return The deviceType.
     */
    int getDeviceType();

    /**
     * @return The wifiEnabled.
     */
    boolean getWifiEnabled();

    /**
     * @return The btEnabled.
     */
    boolean getBtEnabled();

    /**
     * @return The d2dEnabled.
     */
    boolean getD2DEnabled();

    /**
     * The exclude-event list is also exposed by count and index, and as a list of read views.
     */
    List<NfcActionMessage>
    getNfcExcludeEventList();

    NfcActionMessage getNfcExcludeEvent(int index);

    int getNfcExcludeEventCount();

    List<? extends NfcSessionInfoOrBuilder>
    getNfcExcludeEventOrBuilderList();

    NfcSessionInfoOrBuilder getNfcExcludeEventOrBuilder(
            int index);

    /**
     * @return Whether the nfcEvent field is set.
     */
    boolean hasNfcEvent();

    /**
     * @return The nfcEvent.
     */
    NfcEvent getNfcEvent();

    NfcShareInfoOrBuilder getNfcEventOrBuilder();

    /**
     * @return Whether the serviceParams field is set.
     */
    boolean hasServiceParams();

    /**
     * @return The serviceParams.
     */
    HideDeviceData getServiceParams();

    HideDeviceDataOrBuilder getServiceParamsOrBuilder();

    /**
     * @return The connectType.
     */
    int getConnectType();

    /**
     * @return The version.
     */
    int getVersion();

    /**
     * @return The btMacAddress.
     */
    String getBtMacAddress();

    /**
     * @return The bytes for btMacAddress.
     */
    ByteString
    getBtMacAddressBytes();
}
