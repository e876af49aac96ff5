package com.oplus.pantaconnect.datatrans.service.connection

/** Dispatches a service connection's traffic; ServiceConnectionRecord keeps the session it runs on. */
interface ConnectionDispatcher {
    /** One connection's session with the dispatcher. */
    interface Session
}
