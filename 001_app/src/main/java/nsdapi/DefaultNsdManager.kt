package nsdapi

/** The manager that NsdFactoryImpl builds. */
class DefaultNsdManager : NsdManagerProvider
