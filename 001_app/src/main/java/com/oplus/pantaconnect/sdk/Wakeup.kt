package com.oplus.pantaconnect.sdk

/**
 * 代表通过Action拉活系统功能的参数
 * @param componentType 需要拉起的组件类型：0 为 Activity，1 为 Service，2 为 Broadcast
 * @param pkg 需要拉起的组件的包名
 * @param action 需要拉起的组件的action
 */
data class Wakeup(
    val componentType: Int = 0,
    val pkg: String? = null,
    val action: String
) {
    /**
     * Action-only form: type 0 (Activity) with no package.
     */
    constructor(action: String) : this(pkg = null, action = action)
    /**
     * Keeps the given type and action; the package stays null.
     */
    constructor(componentType: Int, action: String) : this(componentType = componentType, pkg = null, action = action)
}
