package exceptions

/** A fusion connect step did not finish within its time limit. */
class FusionTimeoutException(message: String) : FusionException(message)
