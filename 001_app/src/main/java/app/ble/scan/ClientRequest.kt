/*
 * Pairs a discovery client with the scan request it made.
 */
package app.ble.scan

import app.contract.DiscoveryClient

class ClientRequest(val client: DiscoveryClient, val request: ScanRequest)
