package androidx.activity.result

/** Small text helpers and the attestation request's key names. */
object TextAndKeyHelpers {
    /** The text less [start] characters at its front and [end] at its back: ("[1, 2]", 1, 1) gives "1, 2". */
    @JvmStatic
    fun dropEnds(text: String, start: Int, end: Int): String = text.substring(start, text.length - end)

    /** The five parts joined, to append more to: ("a=", 1, ",b=", 2, ",c=") gives "a=1,b=2,c=". */
    @JvmStatic
    fun withTwoValues(first: String, firstValue: Int, second: String, secondValue: Int, third: String): StringBuilder =
        StringBuilder(first).append(firstValue).append(second).append(secondValue).append(third)

    // An attestation request's application key algorithm, numbered from 1 (0 names none): EC keys
    // on the curves below, smallest first, so 3 is the secp256r1 key the program attests.
    private val keyCurves = arrayOf("secp192r1", "secp224r1", "secp256r1", "secp384r1", "secp521r1")
    private val keyAlgorithmNames = arrayOf("EC_P192", "EC_P224", "EC_P256", "EC_P384", "EC_P521")

    /** The curve that a key of [algorithm] lies on. */
    @JvmStatic
    fun keyCurve(algorithm: Int): String = keyCurves[algorithm - 1]

    /** [algorithm]'s name as the attestation request gives it. */
    @JvmStatic
    fun keyAlgorithmName(algorithm: Int): String = keyAlgorithmNames[algorithm - 1]
}
