package discovery.core.output

/**
 * Key of a service whose signals ServiceLostResultOutput drops: NoopServiceKey or UnknownServiceName.
 */
internal interface AppServicesBean
