/*
 * Declares read accessors for two byte-string fields, the Iv and the encrypted data.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface EncryptedDataOrBuilder extends MessageOrBuilder {
    ByteString getIv();

    ByteString getEncryptedData();
}
