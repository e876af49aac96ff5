/*
 * Builds, once at class load, the protobuf descriptors for two message types and the reflection
 * tables that link each message's fields to accessor names. The static block parses an embedded
 * serialized file descriptor, then picks its message types by index. Every public field is final
 * and set only in that block, so readers always see it fully built.
 */
package app.messages;

/**
 * Descriptors and field accessor tables for the messages of nfc_scp.proto.
 */
public final class NfcScp {

  public static final com.google.protobuf.Descriptors.Descriptor
    scpWrapDataDescriptor;
  public static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    scpWrapDataFieldAccessorTable;
  public static final com.google.protobuf.Descriptors.Descriptor
    scpHelloDataDescriptor;
  public static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    scpHelloDataFieldAccessorTable;
  static {
      // Serialized file descriptor in protobuf wire form; the order of its messages fixes the
      // indexes used below.
      String[] descriptorData = { "\n\rnfc_scp.proto\022\037com.oplus.peldato.nfc.data\",\n\013ScpWrapData\022\017\n\007msgType\030\001 \001(\005\022\f\n\004data\030\002 \001(\f\"[\n\014ScpHelloData\022\022\n\nsequenceNo\030\001 \001(\005\022\017\n\007channel\030\002 \001(\t\022\021\n\tnamespace\030\003 \001(\t\022\023\n\013serviceName\030\004 \001(\tB\002P\001b\006proto3" };

      com.google.protobuf.Descriptors.FileDescriptor descriptor =
          com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
              descriptorData,
              new com.google.protobuf.Descriptors.FileDescriptor[] {});
      scpWrapDataDescriptor =
        descriptor.getMessageTypes().get(0);
      scpWrapDataFieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
          scpWrapDataDescriptor,
          new String[] { "MsgType", "Data", });
      scpHelloDataDescriptor =
        descriptor.getMessageTypes().get(1);
      scpHelloDataFieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
          scpHelloDataDescriptor,
          new String[] { "SequenceNo", "Channel", "Namespace", "ServiceName", });
  }
}
