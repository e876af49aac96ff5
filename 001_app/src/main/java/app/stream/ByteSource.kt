package app.stream

/** A byte stream that can be read one byte at a time and rewound to a position it reported. */
interface ByteSource {
    fun position(): Long

    /** The next byte as 0..255, or -1 at the end. */
    fun read(): Int

    fun seek(position: Long)
}
