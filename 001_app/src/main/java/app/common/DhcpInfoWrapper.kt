/*
 * Wraps an Android DhcpInfo so it can be passed as a DhcpInfoProvider.
 */
package app.common

import android.net.DhcpInfo

class DhcpInfoWrapper(val dhcpInfo: DhcpInfo) : DhcpInfoProvider
