package com.oplus.peldato.datatrans.service.connection

/** The far end of one channel of a service connection, as the transport reports it by channel id. */
class Endpoint
