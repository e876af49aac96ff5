/*
 * Read-only view of a message that pairs an optional MessageHeader, checked with hasHeader, with a
 * ByteString payload.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface HeaderPayloadOrBuilder extends MessageOrBuilder {

   MessageHeader getHeader();

   MessageHeaderOrBuilder getHeaderOrBuilder();

   ByteString getPayload();

   boolean hasHeader();
}
