/*
 * Read-only view shared by the message and its builder: a sequence number and three text fields,
 * each readable as a String or as a UTF-8 ByteString.
 */
package com.heytap.accessory.scp.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface ScpHelloDataOrBuilder extends MessageOrBuilder
{
  public abstract String getChannel();

  public abstract ByteString getChannelBytes();

  public abstract String getNamespace();

  public abstract ByteString getNamespaceBytes();

  public abstract int getSequenceNo();

  public abstract String getServiceName();

  public abstract ByteString getServiceNameBytes();
}
