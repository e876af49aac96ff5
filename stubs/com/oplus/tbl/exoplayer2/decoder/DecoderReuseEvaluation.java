// Stand-in for the bundled media player library's DecoderReuseEvaluation (whether a decoder is
// kept across a format change; the player engine is not rebuilt). Only passed through.
package com.oplus.tbl.exoplayer2.decoder;

public class DecoderReuseEvaluation {
}
