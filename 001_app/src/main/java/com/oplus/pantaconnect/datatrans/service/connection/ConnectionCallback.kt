package com.oplus.pantaconnect.datatrans.service.connection

/** The callback a service connection reports to, as ServiceConnectionRecord keeps it. */
interface ConnectionCallback
