package connection.connector

/** The connector payload (type byte and data) under the name most of its callers use. */
typealias Payload = Payload2
