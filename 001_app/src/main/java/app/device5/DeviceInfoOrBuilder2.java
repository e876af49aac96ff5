/*
 * Read-only accessors for a device record: integer state, type and connection values, plus three
 * text fields, each offered both as String and as ByteString.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceInfoOrBuilder2 extends MessageOrBuilder {

    int getProtocolDeviceState();

    String getTag();

    ByteString getTagBytes();

    int getDeviceType();

    String getAuthCode();

    ByteString getAuthCodeBytes();

    String getDeviceId();

    ByteString getDeviceIdBytes();

    int getConnectType();
}
