/*
 * Read access to encryptedData shared by the message and its Builder.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface FenbeDexServerFinishedOrBuilder extends MessageOrBuilder {
    ByteString getEncryptedData();
}
