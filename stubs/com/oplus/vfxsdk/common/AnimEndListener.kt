// Stand-in for the visual-effects engine SDK's com.oplus.vfxsdk.common.AnimEndListener (the engine
// is outside code that no registry serves): told when a named effect animation has played to its end.
package com.oplus.vfxsdk.common

interface AnimEndListener {
    fun onEnd()
}
