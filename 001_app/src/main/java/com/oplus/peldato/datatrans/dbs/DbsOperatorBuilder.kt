/*
 * Factory interface whose only method produces a DbsOperator.
 */
package com.oplus.peldato.datatrans.dbs

interface DbsOperatorBuilder {

    fun build(): DbsOperator
}
