/*
 * Decides whether advertising may start. It runs one of two checks, chosen by which constructor
 * built the instance. Kind 0 requires the foreground user to be the admin user. Kind 1 rejects
 * only when pad connect is disabled and the account is not logged in. Each kind stores different
 * objects in stateProvider and tag, and isAllowed casts them to match.
 */
package precondition

import account2.AccountInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * Advertise前置条件。
 */
internal class AdvertisePrecondition : Precondition {
  /**
   * 0 comes from the String constructor and the Int constructor, and 1 from the no-argument
   * constructor.
   */
  private val kind: Int
  private val stateProvider: Lazy<Any?>
  /**
   * Holds a String log tag for kind 0, but a Lazy holding AccountInfo for kind 1.
   */
  private val tag: Any

  /**
   * Is allowed.
   *
   * @return the boolean
   */
  override fun isAllowed(): Boolean {
    return when (kind) {
      0 -> {
        // isAdminUser returns a Result, and a failed read counts as not admin, so the check
        // rejects.
        if (!(stateProvider.value as SystemSettingsReader).isAdminUser().getOrDefault(false)) {
          ConnectionLog.logConnectionWarningWithTag(
              tag as String,
              "foreground progress is not admin user, return.",
          )
          false
        } else {
          true
        }
      }

      else -> {
        // Both conditions must hold to reject. For example, with pad connect enabled, a logged-out
        // account is still allowed.
        if (!(stateProvider.value as SystemSettingsReader).isPadConnectEnabled() &&
            !((tag as Lazy<*>).value as AccountInfo).isLoggedIn) {
          ConnectionLog.logConnectionWarningWithTag(
              "PreconditionsForAdvertise",
              "Start screenOffSenselessAdv,account is not login, reject adv.",
          )
          false
        } else {
          true
        }
      }
    }
  }

  private object DeviceStateResolver : () -> Any {
    override fun invoke(): Any = ServiceContainer.resolver().resolve(SystemSettingsReader::class.java)
      ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
  }

  /**
   * Kind 0: the admin check, with the settings reader resolved through DeviceStateResolver.
   */
  constructor(tag: String) {
    kind = 0
    this.tag = tag
    stateProvider = CommonUtils.lazyInit(DeviceStateResolver)
  }

  /**
   * Kind 1: the pad-connect and login check, with providers taken from ScreenStateSupplierForScan
   * and ConnectionSettingsSupplier.
   */
  constructor() {
    kind = 1
    stateProvider = CommonUtils.lazyInit(ScreenStateSupplierForScan)
    tag = CommonUtils.lazyInit(ConnectionSettingsSupplier)
  }

  // 使用默认 tag 创建。
  constructor(@Suppress("UNUSED_PARAMETER") flags: Int) : this("PreconditionsForAdvertise")
}
