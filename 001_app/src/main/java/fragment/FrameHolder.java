/*
 * Implements FrameHandler by pairing a mutable frame with the configuration given at construction.
 */
package fragment;

import framing.FrameHandler;

import protocol.message.Frame;

import transport2.TransportSender;

public final class FrameHolder implements FrameHandler {

    public Frame frame;

    public final FragmentConfig config;

    public FrameHolder(TransportSender.Config config) {
        this.config = config;
    }
}
