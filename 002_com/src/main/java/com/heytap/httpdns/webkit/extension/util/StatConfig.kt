package com.heytap.httpdns.webkit.extension.util

/** The DNS kit's statistics settings: on or off, and the share of events kept, in percent. */
class StatConfig(val enable: Boolean, val sampleRatio: Int)
