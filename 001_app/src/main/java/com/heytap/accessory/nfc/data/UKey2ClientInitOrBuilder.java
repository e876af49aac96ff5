/*
 * Read-only view of initMsg, shared by the message and its builder.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface UKey2ClientInitOrBuilder extends MessageOrBuilder {
    ByteString getInitMsg();
}
