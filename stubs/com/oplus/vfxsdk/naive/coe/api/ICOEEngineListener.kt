// Stand-in for the visual-effects engine SDK's com.oplus.vfxsdk.naive.coe.api.ICOEEngineListener (the
// engine is outside code that no registry serves): render-thread start and quit notices.
package com.oplus.vfxsdk.naive.coe.api

interface ICOEEngineListener {
    fun onRenderStart() {}

    fun onRenderQuit() {}
}
