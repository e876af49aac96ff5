package com.oplus.peldato.datatrans.service.connection

/** Takes the capability answers of one profile: the state and the accessories that answered. */
fun interface CapaCallback {
    fun onCapaAnswer(state: Int, capaAccessory: List<*>)
}
