/*
 * Read access to both bytes fields, shared by KscRequest and its Builder.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface KscRequestOrBuilder extends MessageOrBuilder {
    ByteString getKsc();

    ByteString getKscAlias();
}
