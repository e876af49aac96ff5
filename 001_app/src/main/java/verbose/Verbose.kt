package verbose

/**
 * The verbose-log switch that RusConfigImpl.isVerbose looks up in the container; service is null
 * while no switch service is connected.
 */
class Verbose(val service: Switch? = null) {
    fun interface Switch {
        fun isEnabled(): Boolean
    }
}
