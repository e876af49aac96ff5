/*
 * Read access to a device-description message: model identifier and device name as text or raw
 * UTF-8 bytes, opaque custom bytes, several integer codes, and a link type read as enum or as its
 * number.
 */
package connection.scp;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceInfoOrBuilder2 extends
        MessageOrBuilder {

    // keyType
    int getKeyType();

    // modelId
    String getModelId();
    ByteString getModelIdBytes();

    // customData
    ByteString getCustomData();

    // deviceName
    String getDeviceName();
    ByteString getDeviceNameBytes();

    // deviceType
    int getDeviceType();

    // linkType
    int getLinkTypeValue();
    DeviceInfo2.LinkType getLinkType();

    // activeTriggerMode
    int getActiveTriggerMode();
}
