package com.oplus.vfxsdk.common.api

/**
 * Receives a callback on every frame update, with the time as a Double.
 */
interface IFrameUpdate {

    /**
     * 每次帧更新回调
     * @param time 更新回调时间
     */
    fun onUpdate(time: Double)

}
