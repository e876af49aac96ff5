package quavafen

/**
 * A failure of the cloud (QuavaFen) link that carries the code the SCP connect statistics report;
 * other failures of an open are reported as 2101.
 */
class QuavaFenError(val code: Int, message: String?) : Exception(message)
