/*
 * Holds one SettingsStore and exposes it read-only as setting.
 */
package settings

class SettingHolder(val setting: SettingsStore) {
}
