/*
 * Read accessors, shared by a message and its builder, for an integer result code and salt bytes.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ResultSaltOrBuilder extends
        MessageOrBuilder {

    int getResultCode();

    ByteString getSalt();
}
