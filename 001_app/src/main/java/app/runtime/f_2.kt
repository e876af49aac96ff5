package app.runtime

/** The short name a caller gives kotlinx's CoroutineScope (the scope a contract runs in). */
typealias f_2 = kotlinx.coroutines.CoroutineScope
