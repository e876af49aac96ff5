// Stand-in for the bundled media player library's report of stuck video playback (the player
// engine is not rebuilt): how long the video stood still.
package com.oplus.tbl.exoplayer2.video;

public final class VideoStuckResult {
    public final long stuckDurationMs;

    public VideoStuckResult(long stuckDurationMs) {
        this.stuckDurationMs = stuckDurationMs;
    }
}
