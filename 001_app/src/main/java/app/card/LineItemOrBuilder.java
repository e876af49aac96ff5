/*
 * Read-only accessors shared by a line-item protobuf message and its builder: alignment, content
 * and line type as String or ByteString, plus an optional icon message reported by hasIcon.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface LineItemOrBuilder extends MessageOrBuilder {
    String getAlignment();

    ByteString getAlignmentBytes();

    String getContent();

    ByteString getContentBytes();

    String getLineType();

    ByteString getLineTypeBytes();

    CardIcon getIcon();

    CardIconOrBuilder getIconOrBuilder();

    boolean hasIcon();
}
