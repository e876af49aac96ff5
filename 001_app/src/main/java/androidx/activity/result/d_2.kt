package androidx.activity.result

/** Small text helpers called as d_2.x(...). */
object d_2 {
    /** The text less [start] characters at its front and [end] at its back: ("[1, 2]", 1, 1) gives "1, 2". */
    @JvmStatic
    fun c(text: String, start: Int, end: Int): String = text.substring(start, text.length - end)

    /** Logs [text] followed by [value] under [tag] at debug level. */
    @JvmStatic
    fun l(text: String, value: Int, tag: String) {
        android.util.Log.d(tag, text + value)
    }

    /** The five parts joined: ("a=", 1, ",b=", 2, ",c=") gives "a=1,b=2,c=". */
    @JvmStatic
    fun g(first: String, firstValue: Int, second: String, secondValue: Int, third: String): String =
        first + firstValue + second + secondValue + third
}
