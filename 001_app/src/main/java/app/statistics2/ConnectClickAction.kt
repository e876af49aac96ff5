package app.statistics2

/**
 * How the connect confirmation ended, reported as click_type: accepted, cancelled, or timed out
 * with no answer.
 */
enum class ConnectClickAction(val clickType: Int) {
    CLICK_ACCEPT(1),
    CLICK_CNCEL(2),
    CLICK_TIME_OUT(3)
}
