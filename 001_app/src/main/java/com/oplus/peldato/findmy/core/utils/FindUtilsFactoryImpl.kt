/*
 * Kept factory that returns a fresh FindUtilsImpl as the FindMyController on each build.
 */
package com.oplus.peldato.findmy.core.utils

import androidx.annotation.Keep
import findmy.FindMyController
import findmy.FindMyControllerBuilder

@Keep
class FindUtilsFactoryImpl : FindMyControllerBuilder {
  override fun build(): FindMyController {
    return FindUtilsImpl()
  }
}
