package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of DeviceInfo2's fields, which the message and its builder both give.
 */
public interface DeviceInfoOrBuilder extends MessageOrBuilder {

    String getBleTag();

    ByteString getBleTagBytes();

    int getDeviceTypeValue();

    DeviceInfo2.DeviceType2 getDeviceType();

    boolean hasProtocolDeviceViewData();

    ProtocolDeviceViewData getProtocolDeviceViewData();

    DeviceDialogInfoOrBuilder getProtocolDeviceViewDataOrBuilder();

    boolean hasPluginViewData();

    NotificationDialogInfo getPluginViewData();

    DialogViewOrBuilder getPluginViewDataOrBuilder();
}
