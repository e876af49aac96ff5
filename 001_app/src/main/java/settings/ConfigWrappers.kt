package settings

// The registry (app.di2.ModuleRegistry, DEVICE_MODULE) binds each settings wrapper under one name
// while its provider builds it under another; both names stand for the wrapper class kept here.

/** Bound as GlobalConfigWrapper, built by ConfigWrapperProvider. */
typealias GlobalConfigWrapper = ConfigAccess
typealias ConfigWrapperA = ConfigAccess

/** Bound as FlagConfigWrapper, built by SettingsConfigWrapperFactory. */
typealias FlagConfigWrapper = ConfigSource
typealias SettingsConfigWrapper = ConfigSource

/** Bound as BaseConfigWrapper, built by SettingsWrapperProvider. */
typealias BaseConfigWrapper = ConfigView
typealias SettingsWrapper = ConfigView

/** Bound as HolderConfigWrapper, built by SettingsAccessorProvider. */
typealias HolderConfigWrapper = ConfigHolder
typealias SettingsAccessor = ConfigHolder

/** Bound and built as ConfigWrapperE (SettingsUpdaterProvider); PrileTorController reads it. */
typealias ConfigWrapperE = ConfigHandle
