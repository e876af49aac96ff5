package beacon.pair.keygen

import app.log3.BeaconLogger

object BeaconPairLog {
    /**
     * Uses the same tag prefix as the Packetor and FenbeDexGenerator loggers.
     */
    val LOG: BeaconLogger = BeaconLogger("BEACON-PAIR-Keybased", "DsfProcessor")
}
