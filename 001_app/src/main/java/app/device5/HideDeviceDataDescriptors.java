package app.device5;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

public final class HideDeviceDataDescriptors {
   public static final Descriptors.Descriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0016hide_device_data.proto\u0012\u001bcom.oplus.pantaconnect.data\"\u001d\n\u000eHideDeviceData\u0012\u000b\n\u0003rdi\u0018\u0001 \u0001(\fB\u0002P\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[0]).getMessageTypes().get(0);
   public static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

   static {
      GeneratedMessageV3.FieldAccessorTable table = new GeneratedMessageV3.FieldAccessorTable(descriptor, new String[]{"Rdi"});
      fieldAccessorTable = table;
   }
}
