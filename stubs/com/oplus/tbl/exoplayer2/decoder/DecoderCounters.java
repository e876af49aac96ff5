// Stand-in for the bundled media player library's DecoderCounters (counts of a decoder's work; the
// player engine is not rebuilt). Only passed through to the listeners.
package com.oplus.tbl.exoplayer2.decoder;

public final class DecoderCounters {
    public int decoderInitCount;
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
