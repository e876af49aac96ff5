/*
 * Read-only view of version and seq, shared by NfcPairInit and its Builder.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.MessageOrBuilder;

public interface NfcPairInitOrBuilder extends
        MessageOrBuilder {
    int getVersion();

    int getSeq();
}
