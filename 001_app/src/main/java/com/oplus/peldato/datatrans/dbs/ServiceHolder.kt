/*
 * Holds one DbsOperator, exposed read-only as service.
 */
package com.oplus.peldato.datatrans.dbs

class ServiceHolder(service: DbsOperator) {
    val service = service
}
