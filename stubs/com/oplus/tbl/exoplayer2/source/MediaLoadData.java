// Stand-in for the bundled media player library's media load data (the player engine is not
// rebuilt): which kind of data a load carried.
package com.oplus.tbl.exoplayer2.source;

public final class MediaLoadData {
}
