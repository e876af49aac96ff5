/*
 * Receives resolved service info; NsdEnumerationScanner implements it to check the result against
 * its tracked types.
 */
package nsd

interface ResolveCallback {
  fun onResolved(resolvedServiceInfo: ResolveNsdServiceInfo)
}
