package com.heytap.nearx.net

/** Tells the cloud config whether it may use the network now. */
interface INetworkCallback {
    fun isNetworkAvailable(): Boolean

    companion object {
        /** The network always counts as available; requests fail on their own when it is not. */
        val DEFAULT: INetworkCallback = object : INetworkCallback {
            override fun isNetworkAvailable(): Boolean = true
        }
    }
}
