/*
 * Recognises capability discovery message types and parses a discovery query frame.
 * parseDiscoveryQuery reads the message type, accessory id and status code, in that order, into a
 * new DiscoveryQuery. It returns null when the frame, its payload or its length is unusable, or
 * when any read throws.
 */
package slp.frame;

import datatrans.logging.DatatransLog;

import protocol.message.Frame;
import protocol.message.FrameReader;

import java.util.ArrayList;

public final class CapabilityParser {
    public static boolean isDiscoveryType(int type) {
        return type == 2 || type == 3;
    }

    public static DiscoveryQuery parseDiscoveryQuery(Frame frame) {
        if (frame != null && frame.getPayload() != null && frame.getLength() > 0) {
            FrameReader reader = new FrameReader(frame);
            DiscoveryQuery query = new DiscoveryQuery();
            new ArrayList<>();
            new ArrayList<>();
            query.confirm = new DiscoveryQuery.ConfirmInfo();
            try {
                query.messageType = reader.readInt("mMessageType");
                query.confirm.accessoryId = reader.readString(2, "confirm.accessoryId");
                query.confirm.statusCode = reader.readInt("confirm.statusCode");
                return query;
            } catch (Exception e) {
                DatatransLog.errorWithTag("ServiceExpFrameUtils - SLPTrack", e.toString());
                return null;
            }
        }
        DatatransLog.errorWithTag("ServiceExpFrameUtils - SLPTrack", "Error while Parsing Capability Discovery Query Message!");
        return null;
    }
}
