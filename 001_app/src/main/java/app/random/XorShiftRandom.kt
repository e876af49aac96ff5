package app.random

import java.io.Serializable

class XorShiftRandom : RandomHolder(), Serializable {
    companion object {
        private const val serialVersionUID: Long = 0
    }

    /**
     * The states start from the xorwow generator's published seed values; an all-zero start would
     * stay zero and leave only the stateF counter.
     */
    private var stateA = 123456789
    private var stateB = 362436069
    private var stateC = 521288629
    private var stateD = 88675123
    private var stateE = 5783321
    private var stateF = 6615241
    fun nextState(): Int {
        val t = (stateA xor (stateA ushr 2)).also {
            stateA = stateB
            stateB = stateC
            stateC = stateD
        }
        stateD = stateE
        stateE = (stateE xor (stateE shl 4)) xor (t xor (t shl 1))
        // Int addition wraps on overflow instead of failing.
        stateF += 362437
        return stateE + stateF
    }
}
