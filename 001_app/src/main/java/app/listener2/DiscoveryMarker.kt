/*
 * Empty class with no members, state or behavior.
 */
package app.listener2

class DiscoveryMarker
