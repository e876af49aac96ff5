package com.oplus.peldato.datatrans.dbr.msgevent;

/**
 * What LinkChannelManager posts on the event bus to DbrProtocolManager: a link event (200
 * disconnect, 201 connect) with its DbrDevice, or a message type with its DataBusMsg.
 */
public final class DbrEvent {
    public int eventMsgType;
    public Object payload;

    @Override
    public String toString() {
        return "DbrEvent{eventMsgType=" + eventMsgType + ", payload=" + payload + '}';
    }
}
