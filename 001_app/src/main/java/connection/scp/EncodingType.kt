package connection.scp

/** How an SCP session's payload is encoded; protobuf is the only encoding. */
enum class EncodingType {
    PROTOBUF,
}
