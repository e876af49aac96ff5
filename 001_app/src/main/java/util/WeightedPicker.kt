/*
 * Chooses one element at random, with probability proportional to its weight.
 */
package util

import app.update.api.Weighted
import java.util.Random

object WeightedPicker {

    private val random = Random()

    // Picks an element with probability proportional to its weight; negative weights count as zero.
    fun pickWeighted(list: ArrayList<Weighted>): Weighted? {
        if (list.isEmpty()) {
            return null
        }
        val n: Int = list.size
        val weightRangeTable = Array(n) { IntArray(2) }
        var sum = 0
        for (i in 0 until n) {
            var weight = list.get(i).weight()
            if (weight < 0) {
                weight = 0
            }
            sum += weight
            // Each row stores the index and the running total; weights 2, 0 and 3 give ends 2, 2
            // and 5.
            weightRangeTable[i] = intArrayOf(i, sum)
        }
        // When every weight is zero or negative, the first element is returned.
        if (sum == 0) {
            return list[0]
        }
        val target = random.nextInt(sum)
        for (tableRow in weightRangeTable) {
            // target lies in [0, sum) and picks the first row whose end exceeds it: with ends 2,
            // 2, 5, targets 0 and 1 pick index 0 and targets 2 to 4 pick index 2, so a zero-weight
            // row never wins.
            if (target < tableRow[1]) {
                return list[tableRow[0]]
            }
        }
        return list[0]
    }
}
