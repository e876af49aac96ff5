/*
 * Read accessors for the two byte-string fields, shared by the message and its Builder.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface UKey2ServerFinishedPacketOrBuilder extends MessageOrBuilder {
    ByteString getDeviceId();

    ByteString getSalt();
}
