package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import java.util.concurrent.ExecutorService

/** What the HTTP DNS logic works with: context, logger, its preferences, the device and the IO executor. */
class DeviceResource(
    val context: Context,
    val logger: Logger,
    val spConfig: SharedPreferences,
    val deviceInfo: IDevice,
    val ioExecutor: ExecutorService
)
