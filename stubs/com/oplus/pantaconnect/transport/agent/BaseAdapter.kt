// Stand-in for the transport SDK's agent adapter (the SDK is not rebuilt): the link a BaseSocket
// connects through; it has no members that the program calls.
package com.oplus.pantaconnect.transport.agent

abstract class BaseAdapter
