// Stand-in for the push SDK's DataMessage (com.heytap.msp.push.mode), which no registry serves: a
// data message that the push service delivers; its content is the app's own text (JSON here).
package com.heytap.msp.push.mode

open class DataMessage : BaseMode() {
    var content: String? = null
}
