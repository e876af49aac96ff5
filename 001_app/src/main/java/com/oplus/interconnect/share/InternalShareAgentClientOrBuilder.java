/*
 * Read-only accessors shared by InternalShareAgentClient and its Builder; each string field comes
 * both as a String and as a UTF-8 ByteString.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface InternalShareAgentClientOrBuilder extends MessageOrBuilder {
    String getAgentId();

    ByteString getAgentIdBytes();

    String getAppName();

    ByteString getAppNameBytes();

    int getPid();

    String getPkg();

    ByteString getPkgBytes();
}
