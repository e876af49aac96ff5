/*
 * Shared constants; GN is the country code that the default CN entity carries.
 */
package com.heytap.nearx.cloudconfig

const val GN = "CN"

const val AREA_HOST = "areaHost"

const val COUNTRY_CODE = "countryCode"

const val OC = "OC"
