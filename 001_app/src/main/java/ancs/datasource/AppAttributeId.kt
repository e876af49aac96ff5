package ancs.datasource

/**
 * ANCS app attribute IDs.
 */
enum class AppAttributeId(val value: Int) {
    DISPLAY_NAME(0),
    RESERVED(255),
}
