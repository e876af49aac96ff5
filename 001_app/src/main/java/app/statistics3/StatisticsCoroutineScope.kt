package app.statistics3

import androidx.constraintlayout.solver.widgets.analyzer.a_2
import kotlinx.coroutines.Dispatchers

object StatisticsCoroutineScope {
    /**
     * Shared by the statistics code and built once, on first access to this object.
     */
    val scope = a_2.i(Dispatchers.IO)
}
