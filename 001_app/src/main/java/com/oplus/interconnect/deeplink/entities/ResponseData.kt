/*
 * Nests a Product, defaulting to one with an empty deepLink.
 */
package com.oplus.interconnect.deeplink.entities

import androidx.annotation.Keep

@Keep
data class ResponseData(var product: Product = Product())
