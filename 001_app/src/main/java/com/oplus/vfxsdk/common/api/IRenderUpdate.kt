package com.oplus.vfxsdk.common.api

/**
 * Same signature as IFrameUpdate, but called on each render instead.
 */
interface IRenderUpdate {

    /**
     * 每次渲染回调
     * @param time 渲染回调时间
     */
    fun onUpdate(time: Double)
}
