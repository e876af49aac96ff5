package com.oplus.vfxsdk.common.api

/**
 * getById may return null, so callers must handle a missing player.
 */
interface ILinkProxy {

    /**
     * 通知插件 Notify
     */
    fun notify(key: String, type: String)

    /**
     * 根据 VFXSDKNode ID 获取对应的 Player
     */
    fun getById(id: Int): IPlayer?


}
