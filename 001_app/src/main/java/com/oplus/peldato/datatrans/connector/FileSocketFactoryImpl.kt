/*
 * Builds GroupController objects for GroupControllerBuilder callers, returning a new
 * FileSocketGroupController on every call; @Keep retains it.
 */
package com.oplus.peldato.datatrans.connector

import androidx.annotation.Keep
import filesocket.FileSocketGroupController
import wifi.group.GroupController
import wifi.group.GroupControllerBuilder

@Keep
class FileSocketFactoryImpl: GroupControllerBuilder {
    override fun build(): GroupController {
        return FileSocketGroupController()
    }
}
