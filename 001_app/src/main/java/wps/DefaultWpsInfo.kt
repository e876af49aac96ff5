package wps

import app.wifi.WifiMarker

/** The WPS setup info that WifiFactory hands out; the program reads nothing from it. */
class DefaultWpsInfo : WifiMarker
