package ping

// Masks the second and third octets of a matched IPv4 address.
class HostMasker(
    private val result: PingResult
) : (MatchResult) -> CharSequence {

    override fun invoke(match: MatchResult): CharSequence {
        val ip = match.value
        return ip.split(".")
            .mapIndexed { index, part ->
                if (index == 0 || index == 3) part else "xxx"
            }
            .joinToString(".")
    }
}
