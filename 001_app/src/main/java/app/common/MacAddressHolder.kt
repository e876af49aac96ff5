/*
 * Wraps an Android MacAddress so it can be passed as a GroupSession.
 */
package app.common

import android.net.MacAddress

class MacAddressHolder(val macAddress: MacAddress) : GroupSession
