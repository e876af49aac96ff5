/*
 * Read access to deviceId and salt, shared by the message and its Builder.
 */
package com.heytap.accessory.beacon.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface FenbeDexClientFinishedPacketOrBuilder extends MessageOrBuilder {
    ByteString getDeviceId();

    ByteString getSalt();
}
