/*
 * Read access to the result code, shared by SealedResult and its Builder.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.MessageOrBuilder;

public interface SealedResultOrBuilder extends
        MessageOrBuilder {
    int getResultCode();
}
