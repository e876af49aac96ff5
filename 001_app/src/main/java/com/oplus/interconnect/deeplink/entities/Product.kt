/*
 * Wraps a single deepLink string that defaults to empty.
 */
package com.oplus.interconnect.deeplink.entities

import androidx.annotation.Keep

@Keep
data class Product(var deepLink: String = "")
