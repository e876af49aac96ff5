/*
 * Declares the read-only view shared by a device dialog protobuf message and its builder, so
 * callers can read text, button, media, click-event and device-identity fields from either without
 * knowing which one they hold.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceDialogInfoOrBuilder extends MessageOrBuilder {
    String getBluetoothName();

    /**
     * Each String field has a ByteString twin in the protobuf-java convention, giving the same
     * text as UTF-8 bytes.
     */
    ByteString getBluetoothNameBytes();

    int getConnectorType();

    String getDialogDescription();

    ByteString getDialogDescriptionBytes();

    ProtocolDeviceViewData.DialogState getDialogState();

    /**
     * Returns the enum's wire number, which can carry values the DialogState enum does not define.
     */
    int getDialogStateValue();

    String getDialogTitle();

    ByteString getDialogTitleBytes();

    ProtocolDeviceViewData.DialogImage getImageResource();

    /**
     * The OrBuilder forms let a builder expose a nested message without building it.
     */
    ProtocolDeviceViewData.DialogImageOrBuilder getImageResourceOrBuilder();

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

    ProtocolDeviceViewData.DialogVideo getPopUpVideo();

    ProtocolDeviceViewData.DialogVideoOrBuilder getPopUpVideoOrBuilder();

    String getPrimaryButtonDescription();

    ByteString getPrimaryButtonDescriptionBytes();

    ProtocolDeviceViewData.DialogClickEvent getPrimaryClickEvent();

    ProtocolDeviceViewData.DialogClickEventOrBuilder getPrimaryClickEventOrBuilder();

    String getProtocolDeviceId();

    ByteString getProtocolDeviceIdBytes();

    String getRdi();

    ByteString getRdiBytes();

    boolean getSameAccount();

    String getSecondaryButtonDescription();

    ByteString getSecondaryButtonDescriptionBytes();

    ProtocolDeviceViewData.DialogClickEvent getSecondaryClickEvent();

    ProtocolDeviceViewData.DialogClickEventOrBuilder getSecondaryClickEventOrBuilder();

    boolean getSsidCompareResult();

    int getSubType();

    ProtocolDeviceViewData.DialogVideo getVideoResource();

    ProtocolDeviceViewData.DialogVideoOrBuilder getVideoResourceOrBuilder();

    /**
     * The has methods report whether a nested message field is set, since its getter alone cannot
     * tell set from default.
     */
    boolean hasImageResource();

    boolean hasPopUpVideo();

    boolean hasPrimaryClickEvent();

    boolean hasSecondaryClickEvent();

    boolean hasVideoResource();
}
