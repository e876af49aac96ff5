/*
 * Read access to the two byte-string fields, shared by message and builder.
 */
package app.device2;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceAccountOrBuilder extends MessageOrBuilder {
    ByteString getAccountHash();

    ByteString getProtocolDeviceId();
}
