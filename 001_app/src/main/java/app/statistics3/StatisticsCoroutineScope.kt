package app.statistics3

import androidx.constraintlayout.solver.widgets.analyzer.a_2
import m10.w0_2 as Dispatchers

object StatisticsCoroutineScope {
    /**
     * Shared by the statistics code and built once, on first access to this object.
     */
    val scope = a_2.i(Dispatchers.c)
}
