package lanhandler

import discovery.resource.DiscoveryResource

/**
 * One of the resources the discovery core factory hands to the LAN discoverer. No file tells what
 * it checks, so it guards no step: every hook keeps DiscoveryResource's passing default.
 */
class LanResultHandler : DiscoveryResource
