/*
 * Read-only timestamp and trace id, both fixed at empty strings.
 */
package com.oplus.peldato.taldalor.model

import androidx.annotation.Keep

@Keep
class TaldalorInfoHeader {
    val timestamp: String = ""
    val traceId: String = ""
}
