package androidx.activity.result

/** Small text helpers called as d_2.x(...). */
object d_2 {
    /** The text less [start] characters at its front and [end] at its back: ("[1, 2]", 1, 1) gives "1, 2". */
    @JvmStatic
    fun c(text: String, start: Int, end: Int): String = text.substring(start, text.length - end)
}
