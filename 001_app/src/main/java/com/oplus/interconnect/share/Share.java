package com.oplus.interconnect.share;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class Share {
    private Share() {

    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u000bshare.proto\u0012\u001ccom.oplus.interconnect.share\"V\n\u0018InternalShareAgentClient\u0012\u000f\n\u0007agentId\u0018\u0001 \u0001(\t\u0012\u000b\n\u0003pkg\u0018\u0002 \u0001(\t\u0012\u000b\n\u0003pid\u0018\u0003 \u0001(\u0005\u0012\u000f\n\u0007appName\u0018\u0004 \u0001(\t\"l\n\u0013ShareRegisterParams\u0012F\n\u0006client\u0018\u0001 \u0001(\u000b26.com.oplus.interconnect.share.InternalShareAgentClient\u0012\r\n\u0005event\u0018\u0002 \u0001(\t\"Ë\u0001\n\u000fShareAgentEvent\u0012E\n\u0004type\u0018\u0001 \u0001(\u000e27.com.oplus.interconnect.share.ShareAgentEvent.EventType\u0012F\n\u0006client\u0018\u0002 \u0001(\u000b26.com.oplus.interconnect.share.InternalShareAgentClient\")\n\tEventType\u0012\u000b\n\u0007UNKNOWN\u0010\u0000\u0012\u000f\n\u000bAGENT_FOUND\u0010\u0001\"Û\u0001\n\u000bShareParams\u0012F\n\u0006client\u0018\u0001 \u0001(\u000b26.com.oplus.interconnect.share.InternalShareAgentClient\u0012>\n\u0004data\u0018\u0002 \u0001(\u000b20.com.oplus.interconnect.share.InternalSharedData\u0012D\n\u0004card\u0018\u0003 \u0001(\u000b26.com.oplus.interconnect.share.InternalSharedCardParams\"k\n\u0011RejectShareParams\u0012F\n\u0006client\u0018\u0001 \u0001(\u000b26.com.oplus.interconnect.share.InternalShareAgentClient\u0012\u000e\n\u0006reason\u0018\u0002 \u0001(\t\"ø\u0001\n\u0018InternalSharedCardParams\u0012\f\n\u0004type\u0018\u0001 \u0001(\t\u0012\u0011\n\tthumbnail\u0018\u0002 \u0001(\f\u0012\u0014\n\fthumbnailUri\u0018\u0003 \u0001(\t\u0012\r\n\u0005title\u0018\u0004 \u0001(\t\u0012\u0013\n\u000bdescription\u0018\u0005 \u0001(\t\u0012R\n\u0006extras\u0018\u0006 \u0003(\u000b2B.com.oplus.interconnect.share.InternalSharedCardParams.ExtrasEntry\u001a-\n\u000bExtrasEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"g\n\u0012InternalSharedData\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012C\n\u0007records\u0018\u0002 \u0003(\u000b22.com.oplus.interconnect.share.InternalSharedRecord\"R\n\u0014InternalSharedRecord\u0012\f\n\u0004type\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007content\u0018\u0002 \u0001(\t\u0012\u000b\n\u0003uri\u0018\u0003 \u0001(\t\u0012\u000e\n\u0006extras\u0018\u0004 \u0001(\f\"\"\n\fSealedResult\u0012\u0012\n\nresultCode\u0018\u0001 \u0001(\u0005B\u0002P\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[0]);
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_InternalShareAgentClient_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_InternalShareAgentClient_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_InternalSharedCardParams_ExtrasEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_InternalSharedCardParams_ExtrasEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_InternalSharedCardParams_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_InternalSharedCardParams_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_InternalSharedData_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_InternalSharedData_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_InternalSharedRecord_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_InternalSharedRecord_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_RejectShareParams_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_RejectShareParams_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_SealedResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_SealedResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_ShareAgentEvent_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_ShareAgentEvent_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_ShareParams_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_ShareParams_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_oplus_interconnect_share_ShareRegisterParams_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_oplus_interconnect_share_ShareRegisterParams_fieldAccessorTable;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    static {
        internal_static_com_oplus_interconnect_share_InternalShareAgentClient_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_oplus_interconnect_share_InternalShareAgentClient_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_InternalShareAgentClient_descriptor, new String[]{"AgentId", "Pkg", "Pid", "AppName"});
        internal_static_com_oplus_interconnect_share_ShareRegisterParams_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_com_oplus_interconnect_share_ShareRegisterParams_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_ShareRegisterParams_descriptor, new String[]{"Client", "Event"});
        internal_static_com_oplus_interconnect_share_ShareAgentEvent_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_com_oplus_interconnect_share_ShareAgentEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_ShareAgentEvent_descriptor, new String[]{"Type", "Client"});
        internal_static_com_oplus_interconnect_share_ShareParams_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_com_oplus_interconnect_share_ShareParams_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_ShareParams_descriptor, new String[]{"Client", "Data", "Card"});
        internal_static_com_oplus_interconnect_share_RejectShareParams_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_com_oplus_interconnect_share_RejectShareParams_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_RejectShareParams_descriptor, new String[]{"Client", "Reason"});
        internal_static_com_oplus_interconnect_share_InternalSharedCardParams_descriptor = getDescriptor().getMessageTypes().get(5);
        internal_static_com_oplus_interconnect_share_InternalSharedCardParams_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_InternalSharedCardParams_descriptor, new String[]{"Type", "Thumbnail", "ThumbnailUri", "Title", "Description", "Extras"});
        internal_static_com_oplus_interconnect_share_InternalSharedCardParams_ExtrasEntry_descriptor = internal_static_com_oplus_interconnect_share_InternalSharedCardParams_descriptor.getNestedTypes().get(0);
        internal_static_com_oplus_interconnect_share_InternalSharedCardParams_ExtrasEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_InternalSharedCardParams_ExtrasEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_com_oplus_interconnect_share_InternalSharedData_descriptor = getDescriptor().getMessageTypes().get(6);
        internal_static_com_oplus_interconnect_share_InternalSharedData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_InternalSharedData_descriptor, new String[]{"Name", "Records"});
        internal_static_com_oplus_interconnect_share_InternalSharedRecord_descriptor = getDescriptor().getMessageTypes().get(7);
        internal_static_com_oplus_interconnect_share_InternalSharedRecord_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_InternalSharedRecord_descriptor, new String[]{"Type", "Content", "Uri", "Extras"});
        internal_static_com_oplus_interconnect_share_SealedResult_descriptor = getDescriptor().getMessageTypes().get(8);
        internal_static_com_oplus_interconnect_share_SealedResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_oplus_interconnect_share_SealedResult_descriptor, new String[]{"ResultCode"});
    }
}
