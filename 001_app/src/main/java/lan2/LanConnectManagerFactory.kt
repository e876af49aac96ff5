package lan2

/**
 * Builds a new LanConnectManager per call; the companion's synchronized lazy invokes it once.
 */
object LanConnectManagerFactory : () -> LanConnectManager {
    override fun invoke(): LanConnectManager {
        return LanConnectManager()
    }
}
