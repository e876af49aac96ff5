package app.random

import java.io.Serializable

class XorShiftRandom : RandomHolder(), Serializable {
    companion object {
        private const val serialVersionUID: Long = 0
    }

    /**
     * All states start at zero and the xor steps keep zero at zero, so output comes only from
     * stateF. For example, the first call returns 362437.
     */
    private var stateA = 0
    private var stateB = 0
    private var stateC = 0
    private var stateD = 0
    private var stateE = 0
    private var stateF = 0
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
