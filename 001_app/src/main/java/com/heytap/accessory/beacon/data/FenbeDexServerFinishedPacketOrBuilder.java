/*
 * Read-only accessors for the two byte fields, shared by the message and its Builder.
 */
package com.heytap.accessory.beacon.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface FenbeDexServerFinishedPacketOrBuilder extends MessageOrBuilder {
    ByteString getDeviceId();

    ByteString getSalt();
}
