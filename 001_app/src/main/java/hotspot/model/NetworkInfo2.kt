/*
 * Models a snapshot of link state for peer-to-peer, LAN, TDLS and Wi-Fi Aware connections as
 * nested mutable data classes with defaults, so NetworkInfo2() with no arguments is already a
 * complete, printable record. Custom toString overrides flatten each nested group into one
 * brace-delimited line for logging. NetworkInfoCopier makes a deep copy, because the generated
 * copy() would leave the nested goInfo and apInfo objects shared between the two instances.
 */
package hotspot.model

import p2p.negotiation.GroupRole

/**
 * Every property is var, so the generated equals and hashCode compare whatever the four groups
 * hold at call time. The defaults build fresh sub-objects for each instance, and LanInfo starts
 * with role -1.
 */
data class NetworkInfo2(
  var p2pInfo: P2pInfo = P2pInfo( ),
  var lanInfo: LanInfo = LanInfo(-1),
  var tdlsInfo: TdlsInfo = TdlsInfo(false),
  var wifiAwareInfo: WifiAwareInfo = WifiAwareInfo(false)
){

	/**
	 * Puts each group on its own line. The separator is space, newline, space, so every line after
	 * the first starts with a space.
	 */
	override fun toString(): String {
		return "p2pNetworkInfo: $p2pInfo \n " +
		  "localAreaNetworkInfo: $lanInfo \n " +
		  "tdlsInfo: $tdlsInfo \n " +
		  "wifiAwareInfo: $wifiAwareInfo"
	}

	/**
	 * goInfo is val, so callers update its fields in place rather than replace the object.
	 */
	data class P2pInfo(
	  var isSupportP2p: Boolean = false,
	  var isP2pEnabled: Boolean = false,
	  var isP2pConnected: Boolean = false,
	  var p2pRole: GroupRole = GroupRole.DEFAULT,
	  var localIpv4Address: String = "0.0.0.0",
	  var localIpv6Address: String = "::/0",
	  var localP2pMacAddress: String = "02:00:00:00:00:00",
	  var p2pConnectionType: Int = 2,
	  val goInfo: GoInfo = GoInfo( )
	) {

		/**
		 * Inlines the goInfo fields into this record's braces instead of printing a separate
		 * GoInfo block.
		 */
		override fun toString(): String {
			return "{ " +
			  "isSupportP2p: $isSupportP2p, " +
			  "isP2pEnabled: $isP2pEnabled, " +
			  "isP2pConnected: $isP2pConnected, " +
			  "P2pConnectionType: $p2pConnectionType, " +
			  "p2pRole: $p2pRole, " +
			  "goSsid: ${goInfo.goSsid}, " +
			  "goPwd: ${goInfo.goPwd}, " +
			  "goIpv4: ${goInfo.goIpv4}, " +
			  "goIpv6: ${goInfo.goIpv6}, " +
			  "goNetMask: ${goInfo.goNetMask}, " +
			  "goMacAddress: ${goInfo.goMacAddress}, " +
			  "frequency: ${goInfo.frequency}, " +
			  "localIpv4Address: $localIpv4Address, " +
			  "localIpv6Address: $localIpv6Address, " +
			  "localP2pMacAddress: $localP2pMacAddress " +
			  "}"
		}

		/**
		 * Every field has a placeholder default, so a fresh P2pInfo carries a usable GoInfo
		 * without nulls.
		 */
		data class GoInfo(
		  var goSsid: String = "",
		  var goPwd: String = "",
		  var goIpv4: String = "0.0.0.0",
		  var goIpv6: String = "::/0",
		  var goNetMask: String = "255.255.255.255",
		  var goMacAddress: String = "02:00:00:00:00:00",
		  var frequency:Int = 0
		)
	}

	/**
	 * lanRole is the only argument without a default and is read-only, so it is fixed at
	 * construction. apInfo is also val and is changed in place.
	 */
	data class LanInfo(
	  val lanRole: Int,

	  var isSupportWlan: Boolean = false,
	  var isWifiEnabled: Boolean = false,
	  var isWifiConnected: Boolean = false,
	  var isSoftApEnabled: Boolean = false,


	  var localLanIpv4: String = "0.0.0.0",
	  var localLanIpv6: String = "::/0",
	  var localLanMacAddress: String = "02:00:00:00:00:00",
	  val apInfo: ApInfo = ApInfo( )
	) {

		/**
		 * Like the P2pInfo version, this writes the apInfo fields into one flat record.
		 */
		override fun toString(): String {
			return "{ " +
			  "lanRole: $lanRole, " +
			  "isSupportWlan: $isSupportWlan, " +
			  "isWifiEnabled: $isWifiEnabled, " +
			  "isWifiConnected: $isWifiConnected, " +
			  "isSoftApEnabled: $isSoftApEnabled, " +
			  "ssid: ${apInfo.ssid}, " +
			  "bssid: ${apInfo.bssid}, " +
			  "lanIpv4: ${apInfo.lanIpv4}, " +
			  "lanIpv6: ${apInfo.lanIpv6}, " +
			  "apNetMask: ${apInfo.apNetMask}, " +
			  "lanPwd: ${apInfo.lanPwd}, " +
			  "localLanIpv4: $localLanIpv4, " +
			  "localLanIpv6: $localLanIpv6, " +
			  "localLanMacAddress: $localLanMacAddress " +
			  "}"
		}

		data class ApInfo(
		  var ssid: String = "",
		  var bssid: String = "02:00:00:00:00:00",
		  var lanIpv4: String = "0.0.0.0",
		  var lanIpv6: String = "::/0",
		  var apNetMask: String = "255.255.255.255",
		  var lanPwd: String = ""
		)
	}

	/**
	 * isSupportTdls must be supplied and cannot change later. The other fields default to
	 * unavailable and unconnected, with link type 3.
	 */
	data class TdlsInfo(
	  val isSupportTdls: Boolean,
	  var isAvailable: Boolean = false,
	  var tdlsVersion: String = "",
	  var isTdlsConnected: Boolean = false,
	  var tdlsLinkType: Int = 3
	) {

		override fun toString(): String {
			return "{ " +
			  "isSupportTDLS: $isSupportTdls, " +
			  "isAvailable: $isAvailable, " +
			  "tdlsVersion: $tdlsVersion, " +
			  "isTDLSConnected: $isTdlsConnected, " +
			  "tdlsLinkType: $tdlsLinkType, " +
			  "}"
		}
	}

	/**
	 * Follows the TdlsInfo pattern: the support flag is fixed at construction, and the runtime
	 * state fields stay mutable.
	 */
	data class WifiAwareInfo(
	  val isSupportWifiAware: Boolean,
	  var isAvailable: Boolean = false,
	  var wifiAwareVersion: String = "",
	  var isWifiAwareAttached: Boolean = false
	) {

		override fun toString(): String {
			return "{ " +
			  "isSupportWifiAware: $isSupportWifiAware}, " +
			  "isAvailable: $isAvailable, " +
			  "wifiAwareVersion: $wifiAwareVersion, " +
			  "isWifiAwareAttached: $isWifiAwareAttached, " +
			  "}"
		}
	}
	/**
	 * Builds each sub-object from scratch and copies it field by field, so setting a field on
	 * either NetworkInfo2 afterwards does not change the other.
	 */
	object NetworkInfoCopier {

		/**
		 * The read-only values lanRole, isSupportTdls and isSupportWifiAware go into the
		 * constructors, because apply can only assign var fields after the object exists.
		 */
		fun copy(networkInfo: NetworkInfo2): NetworkInfo2 {

			// Copy P2pInfo
			val p2pInfoCopy = P2pInfo( ).apply {
				this.isSupportP2p = networkInfo.p2pInfo.isSupportP2p
				this.isP2pEnabled = networkInfo.p2pInfo.isP2pEnabled
				this.isP2pConnected = networkInfo.p2pInfo.isP2pConnected
				this.p2pRole = networkInfo.p2pInfo.p2pRole
				this.localIpv4Address = networkInfo.p2pInfo.localIpv4Address
				this.localIpv6Address = networkInfo.p2pInfo.localIpv6Address
				this.localP2pMacAddress = networkInfo.p2pInfo.localP2pMacAddress
				this.p2pConnectionType = networkInfo.p2pInfo.p2pConnectionType
				// goInfo is val in both objects, so its fields are copied into the new GoInfo one
				// by one instead of sharing the source's instance.
				this.goInfo.goSsid = networkInfo.p2pInfo.goInfo.goSsid
				this.goInfo.goPwd = networkInfo.p2pInfo.goInfo.goPwd
				this.goInfo.goIpv4 = networkInfo.p2pInfo.goInfo.goIpv4
				this.goInfo.goIpv6 = networkInfo.p2pInfo.goInfo.goIpv6
				this.goInfo.goNetMask = networkInfo.p2pInfo.goInfo.goNetMask
				this.goInfo.goMacAddress = networkInfo.p2pInfo.goInfo.goMacAddress
				this.goInfo.frequency = networkInfo.p2pInfo.goInfo.frequency
			}

			// Copy LanInfo
			val lanInfoCopy = LanInfo(networkInfo.lanInfo.lanRole).apply {
				this.isSupportWlan = networkInfo.lanInfo.isSupportWlan
				this.isWifiEnabled = networkInfo.lanInfo.isWifiEnabled
				this.isWifiConnected = networkInfo.lanInfo.isWifiConnected
				this.isSoftApEnabled = networkInfo.lanInfo.isSoftApEnabled
				this.localLanIpv4 = networkInfo.lanInfo.localLanIpv4
				this.localLanIpv6 = networkInfo.lanInfo.localLanIpv6
				this.localLanMacAddress = networkInfo.lanInfo.localLanMacAddress
				// The same applies to apInfo: copying each field keeps the copy's ApInfo separate
				// from the source's.
				this.apInfo.ssid = networkInfo.lanInfo.apInfo.ssid
				this.apInfo.bssid = networkInfo.lanInfo.apInfo.bssid
				this.apInfo.lanIpv4 = networkInfo.lanInfo.apInfo.lanIpv4
				this.apInfo.lanIpv6 = networkInfo.lanInfo.apInfo.lanIpv6
				this.apInfo.apNetMask = networkInfo.lanInfo.apInfo.apNetMask
				this.apInfo.lanPwd = networkInfo.lanInfo.apInfo.lanPwd
			}

			// Copy TdlsInfo
			val tdlsInfoCopy = TdlsInfo(networkInfo.tdlsInfo.isSupportTdls).apply {
				this.isAvailable = networkInfo.tdlsInfo.isAvailable
				this.tdlsVersion = networkInfo.tdlsInfo.tdlsVersion
				this.isTdlsConnected = networkInfo.tdlsInfo.isTdlsConnected
				this.tdlsLinkType = networkInfo.tdlsInfo.tdlsLinkType
			}

			// Copy WifiAwareInfo
			val wifiAwareInfoCopy = WifiAwareInfo(networkInfo.wifiAwareInfo.isSupportWifiAware).apply {
				this.isAvailable = networkInfo.wifiAwareInfo.isAvailable
				this.wifiAwareVersion = networkInfo.wifiAwareInfo.wifiAwareVersion
				this.isWifiAwareAttached = networkInfo.wifiAwareInfo.isWifiAwareAttached
			}

			// Return the full copy of NetworkInfo
			return NetworkInfo2(
				p2pInfo = p2pInfoCopy,
				lanInfo = lanInfoCopy,
				tdlsInfo = tdlsInfoCopy,
				wifiAwareInfo = wifiAwareInfoCopy
			)
		}
	}
}
