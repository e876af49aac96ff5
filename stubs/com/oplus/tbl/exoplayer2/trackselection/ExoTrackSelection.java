// Stand-in for the vendor video player's track selection (com.oplus.tbl.exoplayer2, which no
// registry serves): a selection made for a Definition.
package com.oplus.tbl.exoplayer2.trackselection;

public interface ExoTrackSelection {
    Definition getDefinition();

    /** The group of tracks that a selection chooses among. */
    final class Definition {
        public final int[] tracks;

        public Definition(int... tracks) {
            this.tracks = tracks;
        }
    }
}
