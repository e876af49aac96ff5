/*
 * Read access to the data bytes, shared by the message and its Builder.
 */
package com.heytap.accessory.beacon.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface FenbeDexNegotiateProgressOrBuilder extends MessageOrBuilder {
    ByteString getData();
}
