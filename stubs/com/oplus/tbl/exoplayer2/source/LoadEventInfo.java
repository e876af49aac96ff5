// Stand-in for the bundled media player library's load event record (the player engine is not
// rebuilt): the data of one media load that the engine reports to its listeners.
package com.oplus.tbl.exoplayer2.source;

public final class LoadEventInfo {
}
