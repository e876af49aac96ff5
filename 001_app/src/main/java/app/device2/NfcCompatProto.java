package app.device2;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

public final class NfcCompatProto {
    public static final Descriptors.Descriptor nfcApduDataDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable nfcApduDataAccessorTable;
    public static final Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0010nfc_compat.proto\u0012!com.oplus.pantaconnect.nfc.compat\"\u0096\u0001\n\u000fNfcExcludeEvent\u0012\u0013\n\u000bpackageName\u0018\u0001 \u0001(\t\u0012?\n\tnfcAction\u0018\u0002 \u0001(\u000e2,.com.oplus.pantaconnect.nfc.compat.NfcAction\u0012\u0015\n\rlocalDeviceId\u0018\u0003 \u0001(\t\u0012\u0016\n\u000eremoteDeviceId\u0018\u0004 \u0001(\t\"\u00ee\u0002\n\u000bNfcApduData\u0012\u0012\n\ndeviceType\u0018\u0001 \u0001(\u0005\u0012\u0013\n\u000bconnectType\u0018\u0002 \u0001(\u0005\u0012\u0014\n\fbtMacAddress\u0018\u0003 \u0001(\t\u0012\u0011\n\tbtEnabled\u0018\u0004 \u0001(\b\u0012\u0013\n\u000bwifiEnabled\u0018\u0005 \u0001(\b\u0012=\n\bnfcEvent\u0018\u0006 \u0001(\u000b2+.com.oplus.pantaconnect.nfc.compat.NfcEvent\u0012\u0012\n\nd2dEnabled\u0018\u0007 \u0001(\b\u0012K\n\u000fnfcExcludeEvent\u0018\b \u0003(\u000b22.com.oplus.pantaconnect.nfc.compat.NfcExcludeEvent\u0012\u000f\n\u0007version\u0018\t \u0001(\u0005\u0012G\n\rserviceParams\u0018\n \u0001(\u000b20.com.oplus.pantaconnect.nfc.compat.ServiceParams\">\n\rServiceParams\u0012\u0018\n\u0010protocolDeviceId\u0018\u0001 \u0001(\f\u0012\u0013\n\u000baccountHash\u0018\u0002 \u0001(\f\"s\n\bNfcEvent\u0012\u0013\n\u000bpackageName\u0018\u0001 \u0001(\t\u0012?\n\tnfcAction\u0018\u0002 \u0001(\u000e2,.com.oplus.pantaconnect.nfc.compat.NfcAction\u0012\u0011\n\tfileCount\u0018\u0003 \u0001(\u0005*\u0086\u0001\n\tNfcAction\u0012\u000f\n\u000bSCREEN_CAST\u0010\u0000\u0012\u000e\n\nSHARE_FILE\u0010\u0001\u0012\u000f\n\u000bSHARE_IMAGE\u0010\u0002\u0012\u0010\n\fSCREEN_RELAY\u0010\u0003\u0012\u000e\n\nDATA_RELAY\u0010\u0004\u0012\u0010\n\fEMPTY_ACTION\u0010\u0005\u0012\u0013\n\u000fGAME_INVITATION\u0010\u0006B\u0002P\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[0]);
    public static final Descriptors.Descriptor nfcExcludeEventDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable nfcExcludeEventAccessorTable;
    public static final Descriptors.Descriptor nfcEventDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable nfcEventAccessorTable;
    public static final Descriptors.Descriptor serviceParamsDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable serviceParamsAccessorTable;

    static {
        Descriptors.Descriptor descriptor = fileDescriptor.getMessageTypes().get(0);
        nfcExcludeEventDescriptor = descriptor;
        GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor, new String[]{"PackageName", "NfcAction", "LocalDeviceId", "RemoteDeviceId"});
        nfcExcludeEventAccessorTable = fieldAccessorTable;
        Descriptors.Descriptor descriptor2 = fileDescriptor.getMessageTypes().get(1);
        nfcApduDataDescriptor = descriptor2;
        GeneratedMessageV3.FieldAccessorTable fieldAccessorTable2 = new GeneratedMessageV3.FieldAccessorTable(descriptor2, new String[]{"DeviceType", "ConnectType", "BtMacAddress", "BtEnabled", "WifiEnabled", "NfcEvent", "D2DEnabled", "NfcExcludeEvent", "Version", "ServiceParams"});
        nfcApduDataAccessorTable = fieldAccessorTable2;
        Descriptors.Descriptor descriptor3 = fileDescriptor.getMessageTypes().get(2);
        serviceParamsDescriptor = descriptor3;
        GeneratedMessageV3.FieldAccessorTable fieldAccessorTable3 = new GeneratedMessageV3.FieldAccessorTable(descriptor3, new String[]{"ProtocolDeviceId", "AccountHash"});
        serviceParamsAccessorTable = fieldAccessorTable3;
        Descriptors.Descriptor descriptor4 = fileDescriptor.getMessageTypes().get(3);
        nfcEventDescriptor = descriptor4;
        GeneratedMessageV3.FieldAccessorTable fieldAccessorTable4 = new GeneratedMessageV3.FieldAccessorTable(descriptor4, new String[]{"PackageName", "NfcAction", "FileCount"});
        nfcEventAccessorTable = fieldAccessorTable4;
    }
}
