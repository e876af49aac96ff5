/*
 * Holds one SettingsStore, fixed at construction, for code needing settings.
 */
package app.holder

import settings.SettingsStore

/**
 * 服务容器对象
 */
internal class ServiceWrapper {
    val store: SettingsStore

    constructor(store: SettingsStore) {
        this.store = store
    }
}
