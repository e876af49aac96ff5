/*
 * Keeps the set of service types being scanned and reacts to discovery callbacks for them. A stop
 * event removes its type, and once none remain the scan is stopped and the multicast lock
 * released. Resolve and recovery callbacks compare the incoming type with each tracked type after
 * both go through ServiceNameParser. That way `._http._tcp.` and `_http._tcp` both become
 * `_http._tcp` and match.
 */
package nsd

import app.discovery.result.AgingEntry
import app.log5.DiscLog
import app.nsd.NsdScanListener
import app.nsd.NsdScannerAdapter
import app.nsd.MulticastLocks.ScanLockToggle
import app.service.api.LogSink
import discovery.DiscoveryEventHandler

class NsdEnumerationScanner(
  internal val discoveryListener: NsdScanListener,
  internal val multicastLock: ScanLockToggle,
) : DiscoveryEventHandler, ResolveCallback, LogSink {
  /**
   * Raw service types in insertion order, without duplicates; emptying it shuts the scan down.
   */
  internal val serviceTypes = LinkedHashSet<String>()

  init {
    // The listener's sink tells its handlers when discovery stops or fails to start.
    discoveryListener.sink.listeners.add(this)
  }

  override fun onStopped(event: DiscoveryStopped): Boolean {
    removeServiceType(event.serviceType)
    // Always returns true, whether or not the type was tracked.
    return true
  }

  override fun onResolved(resolvedServiceInfo: ResolveNsdServiceInfo) {
    val serviceType = resolvedServiceInfo.serviceType
    var itResolved = false

    // Null when the type fails to parse; then nothing resolves and the "uninteresting" log below
    // is written.
    val resolvedName = ServiceNameParser.parseServiceType(serviceType)
    if (resolvedName != null) {
      for (existingType in serviceTypes) {
        val existingName = ServiceNameParser.parseServiceType(existingType) ?: continue
        if (resolvedName != existingName) continue
        // Runs once per matching entry, so two raw forms of one type resolve twice; a failure is
        // only logged and still counts as resolved.
        val result = NsdScannerAdapter.resolveServiceAction(resolvedServiceInfo)
        val e = result.exceptionOrNull()
        if (e != null) {
          androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
            e,
            StringBuilder("nsdResolveService failed. type=").append(resolvedName).append(", msg="),
            "NsdEnumerationScanner",
          )
        }
        itResolved = true
      }
    }

    if (!itResolved) {
      DiscLog.logInfo(
        "NsdEnumerationScanner",
        "resolve, ServiceType=$serviceType is uninteresting, serviceTypes=" +
          serviceTypes.toTypedArray().contentToString(),
      )
    }
  }

  // Stops the scan once the last service type has been removed.
  internal fun removeServiceType(serviceType: String) {
    // Stops a stop event on an empty set from stopping the scan and releasing the lock a second
    // time.
    if (serviceTypes.isEmpty()) return

    serviceTypes.remove(serviceType)
    if (serviceTypes.isEmpty()) {
      NsdScannerAdapter.stopScanAction(discoveryListener)
      multicastLock(false)
    }
  }

  override fun writeLog(s: String, t: AgingEntry) {
    var has = false
    for (existingType in serviceTypes) {
      if (ServiceNameParser.parseServiceType(s) == ServiceNameParser.parseServiceType(existingType)) {
        has = true
        // Resets the entry's counter when s matches a tracked type, e.g. s = "_ipp._tcp." against
        // "._ipp._tcp".
        t.counter = 0
      }
    }
    if (!has) {
      DiscLog.logInfo(
        "NsdEnumerationScanner",
        "recovery, ServiceType=$s is uninteresting, serviceTypes=" +
          serviceTypes.toTypedArray().contentToString(),
      )
    }
  }
}
