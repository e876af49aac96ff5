package pair.persistence

/**
 * A stored device id as the repository hands it out: the raw id bytes, null where a stored hex
 * value no longer decodes.
 */
typealias SpDeviceIdInfo = ByteArray?
