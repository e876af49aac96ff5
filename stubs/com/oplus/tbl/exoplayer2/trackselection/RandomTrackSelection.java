// Stand-in for the vendor video player's random track selection (com.oplus.tbl.exoplayer2, which
// no registry serves): picks one of the definition's tracks at random.
package com.oplus.tbl.exoplayer2.trackselection;

import java.util.Random;

public final class RandomTrackSelection implements ExoTrackSelection {
    private final Definition definition;
    private final int selectedIndex;

    public RandomTrackSelection(Definition definition, Random random) {
        this.definition = definition;
        this.selectedIndex = definition.tracks.length == 0 ? -1 : random.nextInt(definition.tracks.length);
    }

    @Override
    public Definition getDefinition() {
        return definition;
    }

    /** The index into the definition's tracks that was picked; -1 when there are none. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Makes random selections from one source of randomness. */
    public static final class Factory {
        private final Random random = new Random();

        /** The selection that factory makes for the definition. */
        public static ExoTrackSelection a(Factory factory, Definition definition) {
            return new RandomTrackSelection(definition, factory.random);
        }
    }
}
