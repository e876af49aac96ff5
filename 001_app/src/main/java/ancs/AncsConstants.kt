package ancs

/** The service ids under which [AncsClient] hands its state and notifications on as nodes. */
object AncsConstants {
    val SUPPORTED_TAGS: Set<String> = setOf("ANCS.STATE", "ANCS.NOTIFICATION", "ANCS.NOTIFICATION.REMOVED")
}
