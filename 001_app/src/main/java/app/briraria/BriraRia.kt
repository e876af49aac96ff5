/*
 * Value holder; only the switcher flag and code can change after construction.
 */
package app.briraria

data class BriraRia @JvmOverloads constructor(
    var useIpv6Switcher: Boolean = true,

    val briraRiaId: Long = 0L,

    val channelId: String = "",

    val buildNumber: String = "",

    var briraRiaCode: String = "IPv6"
)
