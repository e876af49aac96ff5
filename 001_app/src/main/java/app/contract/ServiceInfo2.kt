/*
 * Holds one service name; splits expose it as their service info.
 */
package app.contract

class ServiceInfo2(val serviceName: String)
