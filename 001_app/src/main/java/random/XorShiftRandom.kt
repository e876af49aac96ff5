package random

import java.util.Random

/**
 * 基于 xorshift128+ 算法的伪随机数生成器
 */
class XorShiftRandom : Random(){
    private  var state0: Long = 0L

    private  var state1: Long = 0L

    /**
     * Returns a random number of given bits.
     */
    public override fun next(bits: Int): Int {
        // Keeps the low `bits` bits of one 64-bit draw, e.g. bits = 8 masks with 0xFF, giving
        // 0..255.
        return (nextLong() and (1L shl bits) - 1).toInt()
    }

    public override fun nextBoolean(): Boolean {
        return (nextLong() and 1L) != 0L
    }

    public override fun nextBytes(bytes: ByteArray) {
        var random: Long // holds random bits
        var count: Int = bytes.size // byte counter

        // Fill in the byte array 8 bytes at a time using the xorshift128+ random
        // bits.
        while (count != 0) {
            // Bytes are filled from the end. For size 10, the first draw fills indices 9..2 and
            // the second fills 1..0 from its low 2 bytes.
            val n = if (count < 8) count else 8
            random = this.nextLong()
            for (number in n downTo 1) {
                bytes[--count] = random.toByte()
                random = random shr 8
            }
        }
    }

    public override fun nextDouble(): Double {
        // The top 53 bits times 2^-53 give a value in [0, 1).
        return (nextLong().ushr(11)).toDouble() * DOUBLE_UNIT
    }

    public override fun nextFloat(): Float {
        // The top 24 bits times 2^-24 give a value in [0, 1).
        return ((nextLong().ushr(40)).toDouble() * FLOAT_UNIT).toFloat()
    }

    public override fun nextInt(): Int {
        return nextLong().toInt()
    }

    public override fun nextInt(bound: Int): Int {
        // Throws through nextLong(n) unless bound > 0.
        return nextLong(bound.toLong()).toInt()
    }

    /**
     * Returns an unbiased random value in [0, n).
     */
    public override fun nextLong(n: Long): Long {
        require(n > 0) { "n must be positive" }

        while (true) {
            // The shift drops the sign bit, so test is in [0, 2^63).
            val test: Long = nextLong().ushr(1)
            // If test - r + (n - 1) overflows to negative, test lies in the last, incomplete block
            // of n values and is drawn again. This keeps the result free of modulo bias.
            val unbiasedRandom = test % n

            //test to see if this is an unbiased value.
            if (test - unbiasedRandom + (n - 1) >= 0) {
                return unbiasedRandom
            }
        }
    }

    /**
     * Sets the seed of the pseudo random number generator.
     */
    public override fun setSeed(seed: Long) {
        var seed = seed
        // The mix function maps 0 to 0, so a zero seed would leave both states zero and every
        // output zero.
        if (seed == 0L) {
            seed = Long.MIN_VALUE
        }

        // Use the special xorshift-specific mixing function to initialize.
        seed = xorshiftMixFunc(seed)
        this.state0 = seed
        // state1 is the seed mixed twice, so it differs from state0.
        state1 = xorshiftMixFunc(seed)
    }

    public override fun nextLong(): Long {
        // One xorshift128+ step. The result is the new state1 plus the old state1, wrapping on
        // overflow.
        var s1: Long = this.state0
        val s0: Long = this.state1

        this.state0 = s0
        s1 = s1 xor (s1 shl 23) // a
        this.state1 =  (s1 xor s0) xor (s1 ushr 17) xor (s0 ushr 26) // b,
        // c
        return this.state1 + s0
    }

    companion object {
        // unit for nextDouble
        private const val DOUBLE_UNIT = 1.0 / (1L shl 53)

        // unit for nextFloat()
        private const val FLOAT_UNIT = 1.0 / (1L shl 24)

        // for xorshift ‘mixing function’
        private const val XORSHIFT_MIX_CONSTANT1: Long = -49064778989728563L

        private const val XORSHIFT_MIX_CONSTANT2: Long = -0x3b314601e57a13adL

        /**
         * Mixes a 64 bit value 'z' in a reversible ( = one-to-one) way.
         */
        private fun xorshiftMixFunc(z: Long): Long {
            var z = z
            // The multiplications wrap modulo 2^64, which keeps the mapping one-to-one.
            z = (z xor (z ushr 33)) * XORSHIFT_MIX_CONSTANT1
            z = (z xor (z ushr 33)) * XORSHIFT_MIX_CONSTANT2
            return z xor (z ushr 33)
        }
    }
}
