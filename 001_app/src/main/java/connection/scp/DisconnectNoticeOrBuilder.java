/*
 * Read access shared by DisconnectNotice and its builder: sequence number, code, and reason as
 * text or UTF-8 bytes.
 */
package connection.scp;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DisconnectNoticeOrBuilder extends MessageOrBuilder {
    int getDisconnectCode();

    String getDisconnectReason();

    ByteString getDisconnectReasonBytes();

    int getSequenceNo();
}
