package com.oplus.peldato.sdk;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class Databus {
    static final Descriptors.Descriptor internal_static_com_oplus_peldato_sdk_DataBusOption_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_peldato_sdk_DataBusOption_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_peldato_sdk_InternalDataBusEvent_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_peldato_sdk_InternalDataBusEvent_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_peldato_sdk_InternalDataBusPayload_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_peldato_sdk_InternalDataBusPayload_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_peldato_sdk_InternalTopic_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_peldato_sdk_InternalTopic_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\rdatabus.proto\u0012\u001acom.oplus.pantaconnect.sdk\"h\n\rDataBusOption\u0012\u000b\n\u0003pid\u0018\u0001 \u0001(\u0005\u0012\u0010\n\bclientId\u0018\u0002 \u0001(\u0005\u00128\n\u0005topic\u0018\u0003 \u0001(\u000b2).com.oplus.pantaconnect.sdk.InternalTopic\"*\n\rInternalTopic\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u000b\n\u0003tag\u0018\u0002 \u0001(\u0005\"\u0087\u0001\n\u0016InternalDataBusPayload\u00128\n\u0005topic\u0018\u0001 \u0001(\u000b2).com.oplus.pantaconnect.sdk.InternalTopic\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bpubDeviceId\u0018\u0003 \u0001(\t\u0012\r\n\u0005extra\u0018\u0004 \u0001(\t\"n\n\u0014InternalDataBusEvent\u00128\n\u0005topic\u0018\u0001 \u0001(\u000b2).com.oplus.pantaconnect.sdk.InternalTopic\u0012\r\n\u0005event\u0018\u0002 \u0001(\t\u0012\r\n\u0005param\u0018\u0003 \u0001(\tB\u0002P\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[0]);

    static {
        Descriptors.Descriptor descriptor2 = getDescriptor().getMessageTypes().get(0);
        internal_static_com_oplus_peldato_sdk_DataBusOption_descriptor = descriptor2;
        internal_static_com_oplus_peldato_sdk_DataBusOption_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor2, new String[]{"Pid", "ClientId", "Topic"});
        Descriptors.Descriptor descriptor3 = getDescriptor().getMessageTypes().get(1);
        internal_static_com_oplus_peldato_sdk_InternalTopic_descriptor = descriptor3;
        internal_static_com_oplus_peldato_sdk_InternalTopic_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor3, new String[]{"Name", "Tag"});
        Descriptors.Descriptor descriptor4 = getDescriptor().getMessageTypes().get(2);
        internal_static_com_oplus_peldato_sdk_InternalDataBusPayload_descriptor = descriptor4;
        internal_static_com_oplus_peldato_sdk_InternalDataBusPayload_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor4, new String[]{"Topic", "Message", "PubDeviceId", "Extra"});
        Descriptors.Descriptor descriptor5 = getDescriptor().getMessageTypes().get(3);
        internal_static_com_oplus_peldato_sdk_InternalDataBusEvent_descriptor = descriptor5;
        internal_static_com_oplus_peldato_sdk_InternalDataBusEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor5, new String[]{"Topic", "Event", "Param"});
    }

    private Databus() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }
}
