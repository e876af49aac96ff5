/*
 * Read-only accessor contract shared by a device-info message and its builder: raw account hash
 * bytes, a device kind with its numeric value, an optional single event with a presence check, a
 * repeated list of exclude events with count and index access, a mode number, a remote name as
 * text or bytes, and a version.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface DeviceInfoOrBuilder5 extends MessageOrBuilder {
    ByteString getAccountHashData();

    DeviceKind getDeviceType();

    int getDeviceTypeValue();

    NfcEvent getNfcEvent();

    NfcShareInfoOrBuilder getNfcEventOrBuilder();

    NfcActionMessage getNfcExcludeEvent(int index);

    int getNfcExcludeEventCount();

    List<NfcActionMessage> getNfcExcludeEventList();

    NfcSessionInfoOrBuilder getNfcExcludeEventOrBuilder(int index);

    List<? extends NfcSessionInfoOrBuilder> getNfcExcludeEventOrBuilderList();

    int getNfcMode();

    String getRemoteDeviceName();

    ByteString getRemoteDeviceNameBytes();

    int getVersion();

    boolean hasNfcEvent();
}
