/*
 * build hands back the shared DbsManager instance instead of making a new operator.
 */
package com.oplus.peldato.datatrans.dbs

import androidx.annotation.Keep

@Keep
class DataBusServiceFactoryImpl : DbsOperatorBuilder {
    override fun build(): DbsOperator {
        return DbsManager.SingletonHolder.instance
    }
}
