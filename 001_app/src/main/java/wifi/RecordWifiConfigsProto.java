package wifi;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Outer class of the WifiConfig message (WifiConfig2): its descriptor, built from a
 * FileDescriptorProto that states the four fields WifiConfig2 writes, and its field accessor table.
 */
public final class RecordWifiConfigsProto {
    private RecordWifiConfigsProto() {
    }

    static final Descriptors.Descriptor wifiConfigDescriptor;
    static final GeneratedMessageV3.FieldAccessorTable wifiConfigFieldAccessorTable;
    private static final Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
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
        DescriptorProto wifiConfig = DescriptorProto.newBuilder()
                .setName("WifiConfig")
                .addField(field("ssid", 1, FieldDescriptorProto.Type.TYPE_STRING))
                .addField(field("preSharedKey", 2, FieldDescriptorProto.Type.TYPE_STRING))
                .addField(field("allowedKeyManagement", 3, FieldDescriptorProto.Type.TYPE_BYTES))
                .addField(field("allowedKeyManagementStr", 4, FieldDescriptorProto.Type.TYPE_STRING))
                .build();
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("record_wifi_configs.proto")
                .setPackage("wifi")
                .setSyntax("proto3")
                .addMessageType(wifiConfig)
                .build();
        try {
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new IllegalStateException(e);
        }
        wifiConfigDescriptor = descriptor.getMessageTypes().get(0);
        wifiConfigFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                wifiConfigDescriptor,
                new String[] {"Ssid", "PreSharedKey", "AllowedKeyManagement", "AllowedKeyManagementStr"});
    }
}
