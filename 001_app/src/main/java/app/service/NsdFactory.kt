package app.service

/**
 * The network-service-discovery factory that NET_MODULE binds; NsdProvider loads its one
 * implementation, com.oplus.peldato.net.nsd.NsdFactoryImpl, by name.
 */
interface NsdFactory
