package com.oplus.peldato.datatrans.dbr;

import java.util.ArrayList;
import java.util.List;

/**
 * One data-bus message: the header that DbrTopologyLayer fills and the routing managers read and
 * rewrite hop by hop, and the payload. source is the device that made the message, sender the
 * device that last sent it on, nextHops the destinations it is still addressed to.
 */
public final class DataBusMsg {
    public short version;
    public byte msgType;
    public long sequence;
    public byte ttl;
    public String source;
    public String sender;
    public String destination;
    public byte hopCount;
    public int protocol;
    public int linkType;
    public int linkCost;
    public byte status;
    public int nextHopCount;
    public List<String> nextHops = new ArrayList<>();
    public int extraLength;
    public byte[] extra = new byte[0];
    public byte[] payload = new byte[0];

    @Override
    public String toString() {
        return "DataBusMsg{version=" + version + ", msgType=" + msgType + ", sequence=" + sequence
                + ", ttl=" + ttl + ", source=" + source + ", sender=" + sender
                + ", destination=" + destination + ", hopCount=" + hopCount + ", protocol=" + protocol
                + ", linkType=" + linkType + ", linkCost=" + linkCost + ", status=" + status
                + ", nextHops=" + nextHops + ", payloadLength=" + (payload == null ? 0 : payload.length) + '}';
    }
}
