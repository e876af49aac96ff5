/*
 * Declares the read accessor for initMsg, implemented by both InitMessage and its builder.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface InitMessageOrBuilder extends MessageOrBuilder {
    ByteString getInitMsg();
}
