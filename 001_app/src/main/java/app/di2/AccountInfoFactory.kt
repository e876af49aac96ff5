/*
 * Wraps the AccountClient resolved from the registry's container in a new AccountInfo.
 */
package app.di2

import account2.AccountClient
import account2.AccountInfo
import app.di3.ComponentRegistry
import kotlin.Function1

object AccountInfoFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val accountClient = p1.container.resolve(AccountClient::class.java) as? AccountClient
    // The safe cast above yields null both when nothing is registered and when the type is wrong,
    // so either case throws IllegalStateException here.
    check(accountClient != null) { "can not get the instance: ${AccountClient::class.java}[COMPONENT]" }
    return AccountInfo(accountClient)
  }
}
