/*
 * Default device discovery parameters: a 50000 ms duration and a fixed scan mode.
 */
package app.listener2

object DiscParamDefaults {
    val DEFAULT = DiscParam(
        50000L,
        -10
    )
}
