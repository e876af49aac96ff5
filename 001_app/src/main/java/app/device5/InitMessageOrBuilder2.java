/*
 * Lets InitMessage2 and its Builder both expose the init bytes field.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface InitMessageOrBuilder2 extends MessageOrBuilder {
    ByteString getInitMsg();
}
