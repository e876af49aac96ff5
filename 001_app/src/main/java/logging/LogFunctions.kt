package logging

import app.di3.ServiceContainer
import logging2.LogLevel2

// Tagged log lines written through the program's logger, ServiceContainer.logger.

fun logVerbose(tag: String, message: String) = ServiceContainer.logger.log(LogLevel2.VERBOSE, tag, message)

fun logDebug(tag: String, message: String) = ServiceContainer.logger.log(LogLevel2.DEBUG, tag, message)

fun logInfo(tag: String, message: String) = ServiceContainer.logger.log(LogLevel2.INFO, tag, message)

fun logWarning(tag: String, message: String) = ServiceContainer.logger.log(LogLevel2.WARN, tag, message)

fun logError(tag: String, message: String) = ServiceContainer.logger.log(LogLevel2.ERROR, tag, message)

fun logInfoWithTag(tag: String, message: String) = logInfo(tag, message)

fun logWarningWithTag(tag: String, message: String) = logWarning(tag, message)

fun logErrorWithTag(tag: String, message: String) = logError(tag, message)
