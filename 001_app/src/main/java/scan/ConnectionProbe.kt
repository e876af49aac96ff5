package scan

/** Tells whether a connection can be made right now (network, NSD or quick device switch). */
interface ConnectionProbe {
    fun isAvailable(): Boolean
}
