package connection.scp;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Descriptors of the SCP messages, built from their field lists: DeviceInfo2 (string deviceName = 1,
 * int32 keyType = 2, bytes customData = 3, int32 deviceType = 4, int32 activeTriggerMode = 5,
 * string modelId = 6, LinkType linkType = 7 with P2P 0, WLAN 1, CLOUD 2, USB 3, SPP 4),
 * DisconnectData (DisconnectNotice: int32 sequenceNo = 1, int32 disconnectCode = 2,
 * string disconnectReason = 3) and P2pGroupOwnerInfo (WifiConfig: bool isValid = 1,
 * string networkName = 2, string passphrase = 3, int32 operatingFreq = 4), the field numbers that
 * the messages' own writeTo and parsers use.
 */
public final class ScpProto {
    static final Descriptors.Descriptor internal_static_DeviceInfo2_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_DeviceInfo2_fieldAccessorTable;
    static final Descriptors.Descriptor disconnectDataDescriptor;
    static final GeneratedMessageV3.FieldAccessorTable disconnectDataFieldTable;
    static final Descriptors.Descriptor p2pGroupOwnerInfoDescriptor;
    static final GeneratedMessageV3.FieldAccessorTable p2pGroupOwnerInfoFieldTable;

    private ScpProto() {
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

    private static EnumValueDescriptorProto value(String name, int number) {
        return EnumValueDescriptorProto.newBuilder().setName(name).setNumber(number).build();
    }

    static {
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("scp.proto")
                .setPackage("connection.scp")
                .setSyntax("proto3")
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("DeviceInfo2")
                        .addField(field("deviceName", 1, FieldDescriptorProto.Type.TYPE_STRING))
                        .addField(field("keyType", 2, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("customData", 3, FieldDescriptorProto.Type.TYPE_BYTES))
                        .addField(field("deviceType", 4, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("activeTriggerMode", 5, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("modelId", 6, FieldDescriptorProto.Type.TYPE_STRING))
                        .addField(field("linkType", 7, FieldDescriptorProto.Type.TYPE_ENUM).toBuilder()
                                .setTypeName(".connection.scp.DeviceInfo2.LinkType"))
                        .addEnumType(EnumDescriptorProto.newBuilder()
                                .setName("LinkType")
                                .addValue(value("P2P", 0))
                                .addValue(value("WLAN", 1))
                                .addValue(value("CLOUD", 2))
                                .addValue(value("USB", 3))
                                .addValue(value("SPP", 4))))
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("DisconnectData")
                        .addField(field("sequenceNo", 1, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("disconnectCode", 2, FieldDescriptorProto.Type.TYPE_INT32))
                        .addField(field("disconnectReason", 3, FieldDescriptorProto.Type.TYPE_STRING)))
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("P2pGroupOwnerInfo")
                        .addField(field("isValid", 1, FieldDescriptorProto.Type.TYPE_BOOL))
                        .addField(field("networkName", 2, FieldDescriptorProto.Type.TYPE_STRING))
                        .addField(field("passphrase", 3, FieldDescriptorProto.Type.TYPE_STRING))
                        .addField(field("operatingFreq", 4, FieldDescriptorProto.Type.TYPE_INT32)))
                .build();
        Descriptors.FileDescriptor descriptor;
        try {
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new IllegalStateException(e);
        }
        internal_static_DeviceInfo2_descriptor = descriptor.getMessageTypes().get(0);
        internal_static_DeviceInfo2_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_DeviceInfo2_descriptor,
                new String[] {"DeviceName", "KeyType", "CustomData", "DeviceType", "ActiveTriggerMode", "ModelId", "LinkType"});
        disconnectDataDescriptor = descriptor.getMessageTypes().get(1);
        disconnectDataFieldTable = new GeneratedMessageV3.FieldAccessorTable(
                disconnectDataDescriptor, new String[] {"SequenceNo", "DisconnectCode", "DisconnectReason"});
        p2pGroupOwnerInfoDescriptor = descriptor.getMessageTypes().get(2);
        p2pGroupOwnerInfoFieldTable = new GeneratedMessageV3.FieldAccessorTable(
                p2pGroupOwnerInfoDescriptor, new String[] {"IsValid", "NetworkName", "Passphrase", "OperatingFreq"});
    }
}
