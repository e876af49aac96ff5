package patterns

import java.util.regex.Pattern

/**
 * Literal IP addresses, as the DNS code tells them from host names: NON_WHITESPACE_PATTERN is a
 * dotted IPv4 address (matched after all whitespace is stripped), URN_PATTERN an IPv6 address,
 * full or with one "::" run of zero groups left out.
 */
object AddressPatterns {
    @JvmField
    val NON_WHITESPACE_PATTERN: Pattern =
        Pattern.compile("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$")

    @JvmField
    val URN_PATTERN: Pattern = Pattern.compile(
        "^(([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}" +
            "|(([0-9A-Fa-f]{1,4}(:[0-9A-Fa-f]{1,4}){0,6})?)::(([0-9A-Fa-f]{1,4}(:[0-9A-Fa-f]{1,4}){0,6})?))$"
    )
}
