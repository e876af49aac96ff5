package encoding

/** The number that [value] spells, or [default] when it is null or no whole number: (0, "-67") gives -67. */
fun intOrDefault(default: Int, value: String?): Int = value?.toIntOrNull() ?: default
