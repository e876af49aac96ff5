/*
 * Declares read accessors for two byte-string fields, Ksc and KscAlias.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface KeyBundleOrBuilder extends MessageOrBuilder {
    ByteString getKsc();

    ByteString getKscAlias();
}
