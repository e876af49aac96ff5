/*
 * This is the client identity used when the HP reply publish starts.
 */
package discovery.output

import app.contract.DiscoveryClient

val HP_DEVICE_TAG = DiscoveryClient("HpDevice")
