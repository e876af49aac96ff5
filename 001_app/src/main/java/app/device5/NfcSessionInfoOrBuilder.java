/*
 * Read accessors for an NFC session record: local and remote device IDs and a package name, each
 * as String or UTF-8 bytes, plus an action.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface NfcSessionInfoOrBuilder extends MessageOrBuilder {
    String getLocalDeviceId();

    ByteString getLocalDeviceIdBytes();

    /**
     * The action as a ShareAction, with getNfcActionValue giving its raw int.
     */
    ShareAction getNfcAction();

    int getNfcActionValue();

    String getPackageName();

    ByteString getPackageNameBytes();

    String getRemoteDeviceId();

    ByteString getRemoteDeviceIdBytes();
}
