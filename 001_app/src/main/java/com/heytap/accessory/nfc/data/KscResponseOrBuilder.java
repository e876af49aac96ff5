/*
 * Read access to the result code and salt, shared by KscResponse and its Builder.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface KscResponseOrBuilder extends MessageOrBuilder {
    int getResultCode();

    ByteString getSalt();
}
