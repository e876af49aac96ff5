package exceptions

/** A fusion connect step failed: the link it needs cannot be set up now. */
open class FusionException(message: String) : Exception(message)
