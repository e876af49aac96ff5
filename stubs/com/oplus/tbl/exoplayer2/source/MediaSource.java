// Stand-in for the bundled media player library's media source (the player engine is not
// rebuilt): only the period id that its events name.
package com.oplus.tbl.exoplayer2.source;

public interface MediaSource {
    final class MediaPeriodId {
    }
}
