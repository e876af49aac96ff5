/*
 * Read accessors, shared by a message and its builder, for device id and salt bytes.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceSaltOrBuilder3 extends
        MessageOrBuilder {

    ByteString getDeviceId();

    ByteString getSalt();
}
