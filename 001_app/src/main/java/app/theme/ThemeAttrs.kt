package app.theme

/**
 * A one-slot attribute array that the link spans fill with the attribute they read from the
 * theme, so no array is made on every draw. Shared, so it is used on the UI thread only.
 */
object ThemeAttrs {
    val tempAttrs = IntArray(1)
}
