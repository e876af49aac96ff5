package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Both the message and its builder implement this, so read-only code can accept either one.
 */
public interface DeviceDialogInfoOrBuilder extends MessageOrBuilder {
    String getBluetoothName();

    /**
     * The same field as UTF-8 bytes, for passing on without decoding to a String.
     */
    ByteString getBluetoothNameBytes();

    int getConnectorType();

    String getDialogDescription();

    ByteString getDialogDescriptionBytes();

    DeviceDialogInfo.DialogState getDialogState();

    /**
     * Raw enum number. It keeps values that getDialogState cannot name, which that method reports
     * as UNRECOGNIZED.
     */
    int getDialogStateValue();

    String getDialogTitle();

    ByteString getDialogTitleBytes();

    /**
     * Returns a default instance when unset, never null; only hasImageResource tells absence
     * apart.
     */
    DeviceDialogInfo.DialogImage getImageResource();

    DeviceDialogInfo.DialogImageOrBuilder getImageResourceOrBuilder();

    boolean getIsDialogAutoDismiss();

    int getMajorType();

    String getModelId();

    ByteString getModelIdBytes();

    String getNotificationName();

    ByteString getNotificationNameBytes();

    String getP2PMacAddress();

    ByteString getP2PMacAddressBytes();

    String getPeerRemoteDeviceId();

    ByteString getPeerRemoteDeviceIdBytes();

    DeviceDialogInfo.DialogVideo getPopUpVideo();

    DeviceDialogInfo.DialogVideoOrBuilder getPopUpVideoOrBuilder();

    String getPrimaryButtonDescription();

    ByteString getPrimaryButtonDescriptionBytes();

    DeviceDialogInfo.DialogClickEvent getPrimaryClickEvent();

    DeviceDialogInfo.DialogClickEventOrBuilder getPrimaryClickEventOrBuilder();

    String getProtocolDeviceId();

    ByteString getProtocolDeviceIdBytes();

    String getRdi();

    ByteString getRdiBytes();

    boolean getSameAccount();

    String getSecondaryButtonDescription();

    ByteString getSecondaryButtonDescriptionBytes();

    DeviceDialogInfo.DialogClickEvent getSecondaryClickEvent();

    DeviceDialogInfo.DialogClickEventOrBuilder getSecondaryClickEventOrBuilder();

    boolean getSsidCompareResult();

    int getSubType();

    DeviceDialogInfo.DialogVideo getVideoResource();

    DeviceDialogInfo.DialogVideoOrBuilder getVideoResourceOrBuilder();

    boolean hasImageResource();

    boolean hasPopUpVideo();

    boolean hasPrimaryClickEvent();

    boolean hasSecondaryClickEvent();

    boolean hasVideoResource();
}
