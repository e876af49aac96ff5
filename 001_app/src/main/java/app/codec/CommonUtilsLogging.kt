package app.codec

import app.di3.ServiceContainer

/** Whether the application's logger writes at all (the log switch). */
fun CommonUtils.isLoggerEnabled(): Boolean = ServiceContainer.logger.isEnabled
