/*
 * Read accessors for the device ID and salt bytes, implemented by DeviceSalt and its Builder.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceSaltOrBuilder2 extends MessageOrBuilder {
    ByteString getDeviceId();

    ByteString getSalt();
}
