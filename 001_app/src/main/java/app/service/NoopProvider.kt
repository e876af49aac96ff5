/*
 * Implements both provider interfaces while adding no members of its own.
 */
package app.service

import netapi.LinkPropertiesProvider
import nsdapi.NsdServiceInfoProvider

class NoopProvider : NsdServiceInfoProvider, LinkPropertiesProvider {

}
