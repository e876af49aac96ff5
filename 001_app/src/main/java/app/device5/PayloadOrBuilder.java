/*
 * Gives read access to one byte-string data field of a message or builder.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface PayloadOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The data.
     */
    ByteString getData();
}
