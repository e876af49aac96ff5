// Stand-in for the bundled media player library's Format (a media track's format; the player
// engine is not rebuilt). The program only passes it through.
package com.oplus.tbl.exoplayer2;

public class Format {
}
