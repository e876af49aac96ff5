// Stand-in for the vendor video player's track selection helpers (com.oplus.tbl.exoplayer2, which
// no registry serves): the factory that makes adaptive selections.
package com.oplus.tbl.exoplayer2.trackselection;

public final class TrackSelectionUtil {
    private TrackSelectionUtil() {
    }

    public interface AdaptiveTrackSelectionFactory {
        ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition);
    }
}
