/*
 * Read-only accessors implemented by both ShareAttachment and its Builder, so type, content, uri
 * and extras can be read from either.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ShareAttachmentOrBuilder extends MessageOrBuilder {
    String getContent();

    ByteString getContentBytes();

    ByteString getExtras();

    String getType();

    ByteString getTypeBytes();

    String getUri();

    ByteString getUriBytes();
}
