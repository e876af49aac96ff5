package nsdapi

/** A network service description, as NsdFactoryImpl.createServiceInfo hands it out. */
interface NsdServiceInfoProvider
