// Stand-in for the push SDK's BaseMode (com.heytap.msp.push.mode), which no registry serves: the
// base of the messages that the registered parsers make from a received push intent.
package com.heytap.msp.push.mode

abstract class BaseMode
