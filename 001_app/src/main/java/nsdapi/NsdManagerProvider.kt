package nsdapi

/** The network service discovery manager that NsdFactoryImpl.createManager hands out. */
interface NsdManagerProvider
