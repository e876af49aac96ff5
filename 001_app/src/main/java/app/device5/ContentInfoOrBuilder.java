/*
 * Read accessors shared by a content message and its builder: content, type and URI as text or
 * bytes, plus extra data.
 */
package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ContentInfoOrBuilder extends MessageOrBuilder {
    String getContent();

    ByteString getContentBytes();

    ByteString getExtraData();

    String getType();

    ByteString getTypeBytes();

    String getUri();

    ByteString getUriBytes();
}
