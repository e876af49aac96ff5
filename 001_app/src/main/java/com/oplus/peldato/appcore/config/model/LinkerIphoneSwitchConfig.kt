/*
 * Defines the settings key and two state values for the iPhone linker switch.
 */
package com.oplus.peldato.appcore.config.model

const val LINKER_IPHONE_SWITCH_KEY = "iphone_linker_disabled"

/**
 * 开启蓝牙兼容ios设备新功能 默认状态
 */
const val LINKER_IPHONE_SWITCH_DEFAULT = -1

/**
 * 开启蓝牙兼容ios设备新功能 关闭状态
 */
const val LINKER_IPHONE_SWITCH_OFF = 0
