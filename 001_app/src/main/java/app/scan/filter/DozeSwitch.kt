package app.scan.filter

/** Whether the automatic scan saw doze mode start and not yet end. */
object DozeSwitch {
    @Volatile
    var isDozeStart: Boolean = false
}
