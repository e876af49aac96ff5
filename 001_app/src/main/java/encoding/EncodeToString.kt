package encoding

/** The len bytes from off as text in the given encoding, through ByteCodec.encode. */
fun ByteArray.encodeToString(off: Int, len: Int, encoding: Encoding): String =
    ByteCodec.encode(this, off, len, encoding)
