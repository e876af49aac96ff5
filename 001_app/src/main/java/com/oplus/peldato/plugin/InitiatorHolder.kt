/*
 * Holds an optional PluginInitiator, which may be null.
 */
package com.oplus.peldato.plugin

class InitiatorHolder(val initiator: PluginInitiator?)
