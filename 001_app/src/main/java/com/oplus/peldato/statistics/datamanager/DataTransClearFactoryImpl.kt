/*
 * Implements TaskBuilder by handing out a fresh StreamCacheCleaner as the Task on each call.
 */
package com.oplus.peldato.statistics.datamanager

import androidx.annotation.Keep

import builder.Task
import builder.TaskBuilder

import app.accessory.sync.StreamCacheCleaner

@Keep
internal class DataTransClearFactoryImpl : TaskBuilder {
    override fun build(): Task {
        return StreamCacheCleaner()
    }
}
