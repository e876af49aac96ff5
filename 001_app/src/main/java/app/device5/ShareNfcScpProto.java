package app.device5;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Descriptors of the two pairing-channel messages, built from their field lists: HelloData
 * (ServiceEnvelope: int32 sequenceNo = 1, string channel = 2, namespace = 3, serviceName = 4) and
 * WrapData (MessageEnvelope: int32 msgType = 1, bytes data = 2), the field numbers that the
 * messages' own writeTo and parsers use.
 */
public final class ShareNfcScpProto {
    static final Descriptors.Descriptor helloDataDescriptor;
    static final GeneratedMessageV3.FieldAccessorTable helloDataAccessorTable;
    static final Descriptors.Descriptor wrapDataDescriptor;
    static final GeneratedMessageV3.FieldAccessorTable wrapDataAccessorTable;

    private ShareNfcScpProto() {
    }

    private static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Type type) {
        return FieldDescriptorProto.newBuilder()
                .setName(name)
                .setNumber(number)
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL)
                .setType(type)
                .setJsonName(name)
                .build();
    }

    static {
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("share_nfc_scp.proto")
                .setPackage("app.device5")
                .setSyntax("proto3")
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("HelloData")
                        .addField(field("sequenceNo", 1, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("channel", 2, FieldDescriptorProto.Type.TYPE_STRING))
                        .addField(field("namespace", 3, FieldDescriptorProto.Type.TYPE_STRING))
                        .addField(field("serviceName", 4, FieldDescriptorProto.Type.TYPE_STRING)))
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("WrapData")
                        .addField(field("msgType", 1, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("data", 2, FieldDescriptorProto.Type.TYPE_BYTES)))
                .build();
        Descriptors.FileDescriptor descriptor;
        try {
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new IllegalStateException(e);
        }
        helloDataDescriptor = descriptor.getMessageTypes().get(0);
        helloDataAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                helloDataDescriptor, new String[] {"SequenceNo", "Channel", "Namespace", "ServiceName"});
        wrapDataDescriptor = descriptor.getMessageTypes().get(1);
        wrapDataAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                wrapDataDescriptor, new String[] {"MsgType", "Data"});
    }
}
