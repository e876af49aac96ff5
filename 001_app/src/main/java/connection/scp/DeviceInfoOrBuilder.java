/*
 * Read-only view of a protobuf message: a device id as text or UTF-8 bytes, plus two byte-string
 * fields.
 */
package connection.scp;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceInfoOrBuilder extends MessageOrBuilder {
    String getDeviceId();

    ByteString getDeviceIdBytes();

    ByteString getKsc();

    ByteString getKscAlias();
}
