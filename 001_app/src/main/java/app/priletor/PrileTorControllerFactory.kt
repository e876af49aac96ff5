package app.priletor

/**
 * Creates a new [PrileTorController].
 */
internal object PrileTorControllerFactory : () -> PrileTorController {

    /**
     * Each call builds a fresh controller; sharing comes only from the synchronized FACTORY lazy.
     */
    override fun invoke(): PrileTorController = PrileTorController()
}
