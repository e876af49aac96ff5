/*
 * Read-only accessors for a message header: integer codes for version, type and role, a long
 * session id, and raw account-hash bytes.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface
        MessageHeaderOrBuilder extends
        MessageOrBuilder {

    int getVersion();

    int getServiceType();

    int getRole();

    int getMsgType();

    ByteString getAccountHash();

    long getSessionId();

    int getPayloadType();
}
