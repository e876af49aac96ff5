/*
 * Read accessors shared by a share-info message and its builder: file count, action as enum or
 * number, and package name.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface NfcShareInfoOrBuilder extends MessageOrBuilder {
    int getFileCount();

    ShareAction getNfcAction();

    int getNfcActionValue();

    String getPackageName();

    ByteString getPackageNameBytes();
}
