package com.heytap.common.iinterface

/** The package name and version of the app that the HTTP DNS requests are made for. */
interface IApkInfo {
    fun packageName(): String

    fun appVersion(): String?
}
