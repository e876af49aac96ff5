// Stand-in for the split-install SDK's session state (outside code that no registry serves):
// a session id and its status, and the Bundle a session broadcast carries.
package com.oplus.oms.split.splitinstall

import android.os.Bundle

class o_2(@JvmField val sessionId: Int, @JvmField var h: Int) {
    companion object {
        /** The state as broadcast: its session id and status. */
        @JvmStatic
        fun a(state: o_2): Bundle = Bundle().apply {
            putInt("session_id", state.sessionId)
            putInt("status", state.h)
        }
    }
}
