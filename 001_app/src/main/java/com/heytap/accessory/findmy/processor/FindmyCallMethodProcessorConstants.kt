/*
 * Extras key for the caller's package name, exposed to Java as FindmyCallMethodProcessorKt.
 */
@file:JvmName("FindmyCallMethodProcessorKt")

package com.heytap.accessory.findmy.processor

const val KEY_CALLING_PACKAGE = "calling_package"
