/*
 * Read access to the device ID and salt bytes, shared by message and Builder.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface FenbeDexClientFinishedPacketOrBuilder extends MessageOrBuilder {
    ByteString getDeviceId();

    ByteString getSalt();
}
