/*
 * Read accessors for type and payload, shared by the message and its builder.
 */
package com.heytap.accessory.beacon.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface FenbeDexGenerateMessageOrBuilder extends MessageOrBuilder {
    ByteString getPayload();

    int getType();
}
