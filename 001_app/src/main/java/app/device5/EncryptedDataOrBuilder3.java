/*
 * Read accessor for one byte-string payload, shared by a message and its builder.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface EncryptedDataOrBuilder3 extends MessageOrBuilder {
    ByteString getEncryptedData();
}
