package app.scan.filter

/** What the Wi-Fi traffic monitor runs when the traffic is too high to keep scanning. */
typealias WifiSpeedStopAction = () -> Unit
