package app.jaltalor

import rusconfig.RusConfigType

/** Told, for each config type a RUS update handles, whether that config is enabled now. */
typealias RusUpdateCallback = (Boolean, RusConfigType) -> Unit
