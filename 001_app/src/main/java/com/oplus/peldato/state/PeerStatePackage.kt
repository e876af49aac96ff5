package com.oplus.peldato.state

/**
 * The state of one peer that ONetStateActionStore keeps by key. No caller reads a member of it.
 */
class PeerStatePackage
